package com.sap.sup.admin.scheduler.task;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;

/**
 * A dummy error task is used for testing and debugging purpose. Its behavior is
 * to always throws an exception.
 */
public final class DummyErrorTask extends AbstractTask  {

	/**
	 * The serial version uid.
	 */
	static final long serialVersionUID = 85500265325127278L;

	/**
	 * Constructs the task which always throws an exception when executing.
	 */
	public DummyErrorTask() {
		// The name and description from the no-arg base constructor are replaced here. The trial
		// and date defaults stay as the base constructor set them.
		setName("Dummy Error Task");
		setDescription("Dummy task for testing purpose. Always throws an exception.");
	}

	/** {@inheritDoc} */
 	public void process() throws TaskExecutionException {
		// A fatal exception is thrown on every run, whatever trials remain, so error handling can
		// be tested.
		throw new FatalTaskExecutionException("Exception thrown by dummy task for testing purpose.");
	}

}
