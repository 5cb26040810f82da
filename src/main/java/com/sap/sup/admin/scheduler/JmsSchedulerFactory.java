/*
 * Concrete factory that SchedulerFactory.newInstance returns; its newScheduler hands back
 * JmsScheduler instances.
 */
package com.sap.sup.admin.scheduler;

import com.sap.sup.admin.scheduler.exception.SchedulerInitializationException;

final class JmsSchedulerFactory extends SchedulerFactory {

    /* (non-Javadoc)
     * @see com.sap.sup.admin.scheduler.SchedulerFactory#newScheduler()
     */
    public Scheduler newScheduler() throws SchedulerInitializationException {

	// Each call builds a new scheduler, so callers never share one instance through this factory.
	return new JmsScheduler();
    }

}
