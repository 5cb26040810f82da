package com.sap.sup.admin.scheduler.processor;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Stateless session bean that runs a task's processing for the queue consumer.
 */
public class SchedulerTaskProcessorBean implements SessionBean {

    /**
     * Runs the task.
     * @param task the task to process
     * @throws TaskExecutionException the task's own exception, passed on to the caller
     */
    public void processTask(Task task) throws TaskExecutionException {
        // Exceptions pass through unchanged. The bean holds no state, so any pooled instance can
        // run any task. TaskExecutionException is declared on the local interface, so it reaches
        // the caller as thrown.
        task.process();
    }

    /**
     * EJB creation method.
     */
    public void ejbCreate() {
        // nothing to do
    }

    /**
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() {
        // nothing to do
    }

    /**
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() {
        // nothing to do
    }

    /**
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() {
        // nothing to do
    }

    /**
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext context) {
        // nothing to do
    }
}
