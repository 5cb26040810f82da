package com.sap.sup.admin.scheduler.task.remote;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.IRemoteCommand;
import com.sap.sup.admin.remote.exception.RemoteCmdException;
import com.sap.sup.admin.remote.exception.RemoteInitializationException;
import com.sap.sup.admin.remote.factory.ProxyFactory;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.task.AbstractTask;
import com.sap.sup.admin.scheduler.task.BusinessTask;
import com.sap.sup.admin.scheduler.task.MultiHostTask;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.util.log.Log;

import java.sql.SQLException;

/**
 * Generic task to execute a command used to call remote process for GATHER
 * agent. The command agent will be executed on the task's host and its
 * standard output will be stored in the provided file (if the stdout
 * parameter is set).
 */
public abstract class AbstractRemoteTask extends AbstractTask implements MultiHostTask, BusinessTask {

	static final long serialVersionUID = -3618910842162128090L;

	/**
	 * Empty constructor.
	 */
	public AbstractRemoteTask() {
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
	public AbstractRemoteTask(String name, String description, String params, long deliveryDate, int numberOfTrial, long frequency) {
		super(name, description, params, deliveryDate, numberOfTrial, frequency);
	}

	/**
	 * Executes the component analyzer command with the given parameters on the task's host.
	 * 
	 * @param params
	 *            the command parameters
	 * @throws FatalTaskExecutionException
	 *             if the remote command fails
	 */
	protected void executeRemoteCommand(String params) throws FatalTaskExecutionException {
		try {
			String hostname = this.getHost();

			// An empty or blank "cca.stdout" is treated like a missing one, so the remote call
			// gets null and stores no standard output.
			String stdout = getParameter(TaskConstants.CCA_STDOUT_KEY);

			if (stdout != null && stdout.trim().equals("")) {
				stdout = null;
			}

			// The message includes stdout, which shows as "null" when no file is set.
			Log.info(this, "AdminConsole/Scheduler", "Try to execute remote command: " + params + " on host: " + hostname
					+ " (stdout: " + stdout + ")");

			// A proxy is looked up per execution for the task's own host, so the same task can run
			// against several hosts.
			IAgentProxy proxy = ProxyFactory.getProxy(hostname);
			IRemoteCommand command = proxy.getCommandHandler();
			// The command name is fixed to COMPONENT_ANALYZER; only the parameter string varies by
			// subclass.
			command.execute("COMPONENT_ANALYZER", params, stdout);

		} catch (RemoteInitializationException e) {
			throw new FatalTaskExecutionException("An exception occurred while executing a remote command!", e);
		} catch (SQLException e) {
			throw new FatalTaskExecutionException("An exception occurred while executing a remote command!", e);
		} catch (RemoteCmdException e) {
			throw new FatalTaskExecutionException("An exception occurred while executing a remote command!", e);
		}
	}
}
