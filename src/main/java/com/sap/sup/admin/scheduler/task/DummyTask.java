package com.sap.sup.admin.scheduler.task;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.util.Constants;
import com.sap.sup.admin.util.log.Log;

/**
 * A dummy task is used for testing and debugging purpose.
 */
public final class DummyTask extends AbstractTask {

	/**
	 * The serial version uid.
	 */
	static final long serialVersionUID = -1073395761616899709L;

	/**
	 * Constructs the task which just put a log when executing.
	 */
	public DummyTask() {
		// Every DummyTask gets the same name. With the default host, two of them are therefore
		// equal and share a hash code.
		setName("Dummy Task");
		setDescription("Dummy task for testing purpose.");
	}

	/** {@inheritDoc} */
 	public void process() throws TaskExecutionException {
		// The task only logs a line and never throws.
		Log.info(this, Constants.LOG_CATEGORY, "Task is executing...");
	}

}
