package com.sap.sup.admin.scheduler.processor;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface of the bean that processes the scheduled tasks.
 */
public interface SchedulerTaskProcessorLocalHome extends EJBLocalHome {

    /**
     * Creates a task processor.
     * @return the local interface of the processor
     * @throws CreateException if the bean cannot be created
     */
    public SchedulerTaskProcessorLocal create() throws CreateException;
}
