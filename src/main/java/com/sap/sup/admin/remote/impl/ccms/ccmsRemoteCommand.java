package com.sap.sup.admin.remote.impl.ccms;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.ParameterList;
import com.sap.sup.admin.remote.api.IRemoteCommand;
import com.sap.sup.admin.remote.exception.RemoteCmdException;
import com.sap.sup.admin.remote.util.proxy.AbapRfc;
import com.sap.sup.admin.remote.util.proxy.CcmsConnector;
import com.sap.sup.admin.util.log.Log;

/**
 * This class encapsulates the access to execute an OS comamnd using the SAP
 * CCMS
 */
public class ccmsRemoteCommand implements IRemoteCommand {

	/**
	 * parameter input of the function <code>JCO.ParameterList</code>
	 */
	private ParameterList _input;

	/** Pool name */
	private String _poolName;

	/**
	 * 
	 * @param command
	 *            - command line
	 * @param parameter
	 *            - parameter
	 * @param outputFile
	 *            - output file
	 * @throws RemoteCmdException
	 *             the remote cmd exception
	 */

	public void execute(String command, String parameter, String outputFile) throws RemoteCmdException {

		// Only null is rejected at run time; an empty command passes when assertions are off.
		assert command != null;
		assert command.length() != 0;

		// check if the command is valid (not null)
		if (command == null) {
			throw new NullPointerException();
		}

		String addParameter = null;

		// The pool check comes before the try, so no connection is taken when it fails.
		if (_poolName == null) {
			throw new IllegalStateException(" no pool name available");
		}

		Client client = null;
		try {

			// get a connection from the pool
			client = CcmsConnector.getClientConnection(_poolName);
			if (client == null) {
				throw new RemoteCmdException("Connection cannot be established to send remote command: " + command);
			}
			AbapRfc fct = new AbapRfc(client);
			_input = fct.setCommandInputFctParam();

			// set the command name
			_input.setValue(command, "COMMAND_NAME");

			// split the parameter if longer than 255 characters
			if (parameter != null && parameter.length() != 0) {
				// Example: a 300-char parameter sends its first 255 chars as PARAMETERS and the
				// other 45 as ADD_PARAMETERS; any text past 510 chars stays in ADD_PARAMETERS too.
				if (parameter.length() > 255) {
					addParameter = parameter.substring(255);
					parameter = parameter.substring(0, 255);
				}
				_input.setValue(parameter, "PARAMETERS");
			}
			// set the remaining part of the parameter
			if (addParameter != null && addParameter.length() != 0) {
				// ADD_PARAMETERS is set only when the parameter was split.
				_input.setValue(addParameter, "ADD_PARAMETERS");
			}

			// set the output file
			if (outputFile != null && outputFile.length() != 0) {
				// STDOUT_FILE is sent only when an output file is given; the RFC call passes no
				// output list, so no result is read back.
				_input.setValue(outputFile, "STDOUT_FILE");
			}

			// call the rfc
			client.execute("CSM_START_COMMAND", _input, null);

		} catch (JCO.Exception ex) {

			if (Log.beErrorT(this)) {
				Log.errorT(this, ex.getMessage(), ex);
			}

			// The finally block closes the client even when it was never obtained and is null.
			throw new RemoteCmdException("Problem in the command process" + command + " - can not get connection", ex);
		} finally {
			// close connection
			CcmsConnector.closeClientConnection(client);
		}
	}

	/**
	 * sets the pool name
	 * 
	 * @param poolName
	 *            <code>String</code>
	 */
	public void setPoolName(String poolName) {
		// The pool name must be set before execute, or execute throws IllegalStateException.
		if (poolName == null) {
			throw new NullPointerException();
		}
		_poolName = poolName;
	}
}
