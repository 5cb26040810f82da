package com.sap.sup.admin.scheduler;

import com.sap.sup.admin.scheduler.exception.TaskPostException;
import com.sap.sup.admin.scheduler.exception.TaskUpdateException;
import com.sap.sup.admin.scheduler.task.Task;

/**
 * Requires a JMS implementation in order to communicate with the Timer 
 * and Messaging Service in the SAP NetWeaver.
 * 
 * @see JmsScheduler
 */
public abstract class AbstractJmsScheduler implements Scheduler {

    /**
     * The boolean is forwarded as given; its meaning is fixed by the subclass, so callers must
     * match that implementation's reading of it.
     */
    public abstract void postJmsTaskIdMessage(final String id, final boolean useTransaction) throws TaskUpdateException;

    /**
     * Takes only the task id, so the implementation has to locate the existing message from the id
     * alone.
     */
    public abstract void updateTaskJmsMessage(final String id) throws TaskUpdateException;

    /**
     * Dispatch a task to the cluster
     * 
     * @param t
     *            The task to dispatch.
     * @return The messageID.
     * @throws TaskPostException
     */
    public abstract String dispatchTaskToCluster(Task t) throws TaskPostException;

}
