package com.sap.sup.admin.scheduler;

import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;

/**
 * Factory for obtaining a {@link Scheduler} instance.
 * 
 * <p> You will very often obtain a Scheduler instance through a {@link SchedulerFactory} instance.
 * 
 */
public abstract class SchedulerFactory {

    /**
     * Load implementation and configure the scheduler instance.
     * 
     * @return The instance created, that implement the method <code>newScheduler()</code>.
     */
    public static SchedulerFactory newInstance() {

	// Always returns the JMS-backed factory; no configuration or lookup chooses another
	// implementation, so changing the scheduler type means changing this line.
	return new JmsSchedulerFactory();
    }

    /**
     * Creates scheduler.
     * 
     * @return new scheduler instance.
     * @throws SchedulerInitializationException
     */
    public abstract Scheduler newScheduler() throws SchedulerInitializationException;

}
