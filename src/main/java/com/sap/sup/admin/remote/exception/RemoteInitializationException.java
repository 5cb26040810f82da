/*
 * Final RemoteException subtype for proxy setup failures, such as ProxyFactory finding no matching
 * host or more than one; its constructors only delegate.
 */
package com.sap.sup.admin.remote.exception;

public final class RemoteInitializationException extends RemoteException {
	public RemoteInitializationException() {
		super();
	}

	public RemoteInitializationException(String msg) {
		super(msg);
	}

	public RemoteInitializationException(Throwable e) {
		super(e);
	}

	public RemoteInitializationException(String msg, Throwable e) {
		super(msg, e);
	}
}
