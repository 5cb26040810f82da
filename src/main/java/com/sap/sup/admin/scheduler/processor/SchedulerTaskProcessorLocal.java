package com.sap.sup.admin.scheduler.processor;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the bean that processes the scheduled tasks.
 */
public interface SchedulerTaskProcessorLocal extends EJBLocalObject {

    /**
     * Processes a task on this node.
     * @param task the task to process
     * @throws TaskExecutionException the task's own exception
     */
    public void processTask(Task task) throws TaskExecutionException;
}
