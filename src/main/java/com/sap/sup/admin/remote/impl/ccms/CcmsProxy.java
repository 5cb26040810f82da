/*
 * Implements the agent contract over CCMS. initialize stores the gateway host, gateway service and
 * program ID, derives a pool name and registers that pool through CcmsConnector.addPoolConnection.
 * Each handler method then builds a new CcmsRemoteFile, CcmsLogFileReader, CcmsRemoteDir or
 * ccmsRemoteCommand and gives it that pool name, so initialize has to run first, as ProxyFactory
 * does right after construction.
 */
package com.sap.sup.admin.remote.impl.ccms;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.ILogFileReader;
import com.sap.sup.admin.remote.api.IRemoteCommand;
import com.sap.sup.admin.remote.api.IRemoteDir;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteFileException;
import com.sap.sup.admin.remote.util.proxy.CcmsConnector;

import java.io.FileNotFoundException;

public class CcmsProxy implements IAgentProxy {

	private String _gwHost;

	private String _gwServ;

	private String _progId;

	/**
	 * Stays null until initialize runs. A log reader requested before then fails, because
	 * CcmsLogFileReader.setPoolName throws NullPointerException on null.
	 */
	private String _poolName;

	public IRemoteFile createFileHandler(String fullName) throws RemoteFileException {
		assert fullName != null;
		assert fullName.length() != 0;
		// The real check rejects null even with assertions disabled, while an empty name is caught
		// only by the assertion.
		if (fullName == null) {
			throw new NullPointerException();
		}
		CcmsRemoteFile file = new CcmsRemoteFile(fullName);
		file.setPoolName(_poolName);
		return file;
	}

	public ILogFileReader createFileReaderHandler(String fullName) throws RemoteFileException, FileNotFoundException {
		assert fullName != null;
		assert fullName.length() != 0;
		if (fullName == null) {
			throw new NullPointerException();
		}
		CcmsLogFileReader file = new CcmsLogFileReader(fullName);
		file.setPoolName(_poolName);
		return file;
	}

	public ILogFileReader createFileReaderHandler(String fullName, int blockSize) throws RemoteFileException, FileNotFoundException {
		assert fullName != null;
		assert fullName.length() != 0;
		if (fullName == null) {
			throw new NullPointerException();
		}
		CcmsLogFileReader file = new CcmsLogFileReader(fullName, blockSize);
		file.setPoolName(_poolName);
		return file;
	}

	/**
	 * Not declared in IAgentProxy, so callers need the CcmsProxy type. It passes the line range to
	 * CcmsRemoteFile as CcmsLogFileReader does for its blocks.
	 */
	public IRemoteFile createFileHandler(String fullName, int startLine, int endLine) throws RemoteFileException {
		assert fullName != null;
		assert fullName.length() != 0;
		assert startLine >= 0;
		assert endLine >= 0;
		if (fullName == null) {
			throw new NullPointerException();
		}
		CcmsRemoteFile file = new CcmsRemoteFile(fullName, startLine, endLine);
		file.setPoolName(_poolName);
		return file;
	}

	public IRemoteDir createDirHandler(String fullName) throws RemoteFileException {
		assert fullName != null;
		assert fullName.length() != 0;
		if (fullName == null) {
			throw new NullPointerException();
		}
		CcmsRemoteDir dir = new CcmsRemoteDir(fullName);
		dir.setPoolName(_poolName);
		return dir;
	}

	public IRemoteCommand getCommandHandler() {
		IRemoteCommand command = new ccmsRemoteCommand();
		command.setPoolName(_poolName);
		return command;
	}

	public IRemoteFile[] listFiles(String dir) throws RemoteFileException {
		assert dir != null;
		assert dir.length() != 0;
		if (dir == null) {
			throw new NullPointerException();
		}
		// Same as createDirHandler(dir).listFiles(), except that the handler is not handed to the
		// caller.
		CcmsRemoteDir ccmsDir = new CcmsRemoteDir(dir);
		ccmsDir.setPoolName(_poolName);
		return ccmsDir.listFiles();
	}

	public void initialize(String gwHost, String gwServ, String progId) {
		_gwHost = gwHost;
		_gwServ = gwServ;
		_progId = progId;
		// The pool name uses the progId text before its first dot, e.g. abc.xyz gives abc. A
		// progId without a dot makes substring throw StringIndexOutOfBoundsException before any
		// pool is registered.
		int i = progId.indexOf(".");
		String host = progId.substring(0, i);
		_poolName = CcmsConnector.buildPoolName(_gwHost, _gwServ, host);
		CcmsConnector.addPoolConnection(_poolName, _gwHost, _gwServ, _progId);
	}

}
