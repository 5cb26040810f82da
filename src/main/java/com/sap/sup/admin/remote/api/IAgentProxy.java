/*
 * Defines what an agent for a remote host must provide. Its factory methods return handlers for a
 * single file, a line-by-line log reader (optionally with a block size), a directory, and command
 * execution. It also offers a direct directory listing.
 */
package com.sap.sup.admin.remote.api;

import com.sap.sup.admin.remote.exception.RemoteCmdException;
import com.sap.sup.admin.remote.exception.RemoteFileException;

import java.io.FileNotFoundException;

public interface IAgentProxy {

	public IRemoteFile createFileHandler(String path) throws RemoteFileException;

	public ILogFileReader createFileReaderHandler(String path) throws RemoteFileException, FileNotFoundException;

	public ILogFileReader createFileReaderHandler(String path, int nbLines) throws RemoteFileException, FileNotFoundException;

	public IRemoteDir createDirHandler(String path) throws RemoteFileException;
	
	public IRemoteCommand getCommandHandler() throws RemoteCmdException;
	
	public IRemoteFile[] listFiles(String path) throws RemoteFileException;
}
