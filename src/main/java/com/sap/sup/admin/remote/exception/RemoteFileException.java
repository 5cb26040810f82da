/*
 * Final RemoteException subtype for failures of remote files, directories and log readers; its
 * constructors only delegate to the superclass.
 */
package com.sap.sup.admin.remote.exception;

public final class RemoteFileException extends RemoteException {
	public RemoteFileException() {
		super();
	}

	public RemoteFileException(String msg) {
		super(msg);
	}

	public RemoteFileException(Throwable e) {
		super(e);
	}

	public RemoteFileException(String msg, Throwable e) {
		super(msg, e);
	}
}
