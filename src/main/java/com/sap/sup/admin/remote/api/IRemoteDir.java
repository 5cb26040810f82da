/*
 * Lists the files of a remote directory over a named connection pool.
 */
package com.sap.sup.admin.remote.api;

import com.sap.sup.admin.remote.exception.RemoteFileException;

public interface IRemoteDir {

	public IRemoteFile[] listFiles()  throws RemoteFileException;
	public void setPoolName(String poolName);
}
