/*
 * Runs a remote command with a parameter and an output file name over a named connection pool.
 */
package com.sap.sup.admin.remote.api;

import com.sap.sup.admin.remote.exception.RemoteCmdException;

public interface IRemoteCommand {
	public void execute(String command, String parameter, String outputFile)  throws RemoteCmdException;
	public void setPoolName(String poolName);
}
