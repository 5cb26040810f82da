/*
 * Checked exception derived from SLDDataSupplierApplicationException, so callers can catch it on
 * its own or together with its sibling types; every constructor forwards its message and cause
 * unchanged.
 */
package com.sap.sup.admin.sldsupplier.error;

public class SoftwareComponentDataCollectException extends SLDDataSupplierApplicationException {

	private static final long serialVersionUID = 6688734418491109419L;

	public SoftwareComponentDataCollectException() {
		super();
	}

	public SoftwareComponentDataCollectException(String message, Throwable cause) {
		super(message, cause);
	}

	public SoftwareComponentDataCollectException(String s) {
		super(s);
	}

	public SoftwareComponentDataCollectException(Throwable cause) {
		super(cause);
	}

}
