package com.sap.sup.admin.remote.exception;

/**
 * Base class of the exceptions raised by the remote access to a managed host.
 */
public class RemoteException extends Exception {

	/**
	 * This is a checked exception. It extends Exception directly and is unrelated to
	 * java.rmi.RemoteException.
	 */
	public RemoteException() {
		super();
	}

	public RemoteException(String msg) {
		super(msg);
	}

	public RemoteException(Throwable e) {
		super(e);
	}

	public RemoteException(String msg, Throwable e) {
		super(msg, e);
	}
}
