/*
 * Final RemoteException subtype for command handler failures, as thrown by getCommandHandler and
 * execute; its constructors only delegate.
 */
package com.sap.sup.admin.remote.exception;

public final class RemoteCmdException extends RemoteException {

	public RemoteCmdException() {
		super();
	}

	public RemoteCmdException(String msg) {
		super(msg);
	}

	public RemoteCmdException(Throwable e) {
		super(e);
	}

	public RemoteCmdException(String msg, Throwable e) {
		super(msg, e);
	}
}
