package com.sap.sup.admin.scheduler.task.remote.file;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.remote.AbstractGatherRemoteTask;

/**
 * Concrete task for the File Version GATHER, called by the scheduler.
 */
public final class FileGatherTask extends AbstractGatherRemoteTask {

	static final long serialVersionUID = 662472552933540133L;

	/**
	 * The default execution period.
	 */
	private static final long ONE_DAY = Task.DAILY_FREQUENCY;

	/**
	 * Name of the task.
	 */
	private static final String TASK_NAME = "File Gather Task";

	/**
	 * Description of the task.
	 */
	private static final String TASK_DESCRIPTION = "Create a gather task for the File Version Reporting application.";

	/**
	 * Constructs a file gather task.
	 */
	public FileGatherTask() {
		// Keys are separated by the platform line separator, one key=value per line.
		this(TASK_NAME, TASK_DESCRIPTION,
				TaskConstants.CCA_OUTPUT_KEY + "=" + TaskConstants.OUTPUT_FILE + System.getProperty("line.separator")
						+ TaskConstants.CCA_STDOUT_KEY + "=" + TaskConstants.CCA_STDOUT_FILE_VALUE,
				TaskConstants.getExecutionTime(0, 0, 0, true), 1, ONE_DAY);
	}

	/**
	 * Constructs a file gather task with the given parameters.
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
	public FileGatherTask(String name, String description, String params, long deliveryDate, int numberOfTrial, long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * {@inheritDoc}
	 */
	public void process() throws TaskExecutionException {
		String filename = getParameter(TaskConstants.CCA_OUTPUT_KEY);
		// A missing or blank output parameter falls back to fv.xml, matching the default
		// parameters.
		if (filename == null || filename.trim().equals("")) {
			filename = TaskConstants.OUTPUT_FILE;
		}

		String params = getParameter(TaskConstants.CCA_PARAMS_KEY);
		// Only null becomes empty; the command then ends with "fv+ " and a trailing space.
		if (params == null) {
			params = "";
		}

		// "fv+" selects the file version gather; any extra parameters follow after one space.
		executeGatherRemoteCommand(TaskConstants.CCA_FILE + params, filename);
	}
}
