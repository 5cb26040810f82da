package com.sap.sup.admin.scheduler.task.remote.config;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.remote.AbstractGatherRemoteTask;

/**
 * Concrete task for the Configuration Change Reporting GATHER, called by the scheduler.
 */
public final class ConfigGatherTask extends AbstractGatherRemoteTask {

	static final long serialVersionUID = -7232659996169599039L;

	/**
	 * The default execution period.
	 */
	private static final long ONE_DAY = Task.DAILY_FREQUENCY;

	/**
	 * Name of the task.
	 */
	private static final String TASK_NAME = "Configuration Gather Task";

	/**
	 * Description of the task.
	 */
	private static final String TASK_DESCRIPTION = "Create a gather task for the Configuration Change Reporting application.";

	/**
	 * Constructs a configuration gather task.
	 */
	public ConfigGatherTask() {
		// Default parameters are one key=value pair per line, joined with the platform line
		// separator.
		this(TASK_NAME, TASK_DESCRIPTION,
				TaskConstants.CCA_OUTPUT_KEY + "=" + TaskConstants.OUTPUT_CONFIG + System.getProperty("line.separator")
						+ TaskConstants.CCA_STDOUT_KEY + "=" + TaskConstants.CCA_STDOUT_CONFIG_VALUE,
				TaskConstants.getExecutionTime(0, 0, 0, true), 1, ONE_DAY);
	}

	/**
	 * Constructs a configuration gather task with the given parameter.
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
	public ConfigGatherTask(String name, String description, String params, long deliveryDate, int numberOfTrial, long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * {@inheritDoc}
	 */
	public void process() throws TaskExecutionException {
		String filename = getParameter(TaskConstants.CCA_OUTPUT_KEY);
		// A missing or blank output parameter falls back to the same file name as the default
		// parameters.
		if (filename == null || filename.trim().equals("")) {
			filename = TaskConstants.OUTPUT_CONFIG;
		}

		String params = getParameter(TaskConstants.CCA_PARAMS_KEY);
		// Only null is replaced; an empty value still yields "fc+ " with a trailing space.
		if (params == null) {
			params = "";
		}

		// The "fc+" prefix selects what is gathered; extra parameters follow it after one space.
		executeGatherRemoteCommand(TaskConstants.CCA_CONFIG + params, filename);
	}
}
