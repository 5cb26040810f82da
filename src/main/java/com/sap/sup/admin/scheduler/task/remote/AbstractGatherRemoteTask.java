package com.sap.sup.admin.scheduler.task.remote;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;

/**
 * Task to launch GATHER agent process
 */
public abstract class AbstractGatherRemoteTask extends AbstractRemoteTask {

	static final long serialVersionUID = 7991737800702072853L;

	/**
	 * Empty constructor.
	 */
	public AbstractGatherRemoteTask() {
		super();
	}

	/**
	 * Constructs a GATHER agent task with the following parameters.
	 * 
	 * @param name
	 *            the name of the task
	 * @param description
	 *            the description of the task
	 * @param params
	 *            the list of parameters
	 * @param deliveryDate
	 *            the date of delivery
	 * @param numberOfTrial
	 *            the number of trials
	 * @param frequency
	 *            the task's frequency
	 */
	public AbstractGatherRemoteTask(String name, String description, String params, long deliveryDate, int numberOfTrial,
			long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * Executes a GATHER remote command writing its result to the given output file.
	 * 
	 * @param param
	 *            the command parameters
	 * @param output
	 *            the output file name
	 * @throws FatalTaskExecutionException
	 *             if the remote command fails
	 */
	protected void executeGatherRemoteCommand(String param, String output) throws FatalTaskExecutionException {
		// The output file is appended as a single "output-<name>" token, so a name with spaces
		// would be split by whatever parses the command line, and a trailing space in param is
		// kept.
		executeRemoteCommand(param + " output-" + output);
	}
}
