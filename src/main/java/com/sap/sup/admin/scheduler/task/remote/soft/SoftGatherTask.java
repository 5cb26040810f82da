package com.sap.sup.admin.scheduler.task.remote.soft;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.remote.AbstractGatherRemoteTask;

/**
 * Concrete task for the Software Change Reporting GATHER, called by the scheduler.
 */
public final class SoftGatherTask extends AbstractGatherRemoteTask {

	static final long serialVersionUID = 2081897407532336517L;

	/**
	 * The default execution period.
	 */
	private static final long ONE_DAY = Task.DAILY_FREQUENCY;

	/**
	 * Name of the task.
	 */
	private static final String TASK_NAME = "Software Gather Task";

	/**
	 * Description of the task.
	 */
	private static final String TASK_DESCRIPTION = "Create a gather task for the Software Change Reporting application.";

	/**
	 * Constructs a software gather task.
	 */
	public SoftGatherTask() {
		// Defaults are newline-separated key=value pairs built with the platform line separator.
		this(TASK_NAME, TASK_DESCRIPTION,
				TaskConstants.CCA_OUTPUT_KEY + "=" + TaskConstants.OUTPUT_SOFT + System.getProperty("line.separator")
						+ TaskConstants.CCA_STDOUT_KEY + "=" + TaskConstants.CCA_STDOUT_SOFT_VALUE,
				TaskConstants.getExecutionTime(0, 0, 0, true), 1, ONE_DAY);
	}

	/**
	 * Constructs a software gather task with the given parameters.
	 * 
	 * @param name
	 *            the task's name
	 * @param description
	 *            the task's description
	 * @param params
	 *            the list of parameters
	 * @param deliveryDate
	 *            the delivery date
	 * @param numberOfTrial
	 *            the number of tries
	 * @param frequency
	 *            the task's frequency
	 */
	public SoftGatherTask(String name, String description, String params, long deliveryDate, int numberOfTrial, long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * {@inheritDoc}
	 */
	public void process() throws TaskExecutionException {
		String filename = getParameter(TaskConstants.CCA_OUTPUT_KEY);
		// A missing or blank output parameter falls back to scl.xml, the same file as the default.
		if (filename == null || filename.trim().equals("")) {
			filename = TaskConstants.OUTPUT_SOFT;
		}

		String params = getParameter(TaskConstants.CCA_PARAMS_KEY);
		// Only null is replaced, so with no extra parameters the command is "scl+ " with a
		// trailing space.
		if (params == null) {
			params = "";
		}

		// "scl+" selects the software change gather; extra parameters follow after a single space.
		executeGatherRemoteCommand(TaskConstants.CCA_SOFT + params, filename);
	}
}
