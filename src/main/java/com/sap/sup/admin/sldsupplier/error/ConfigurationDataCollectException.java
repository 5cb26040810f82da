/*
 * Checked exception derived from SLDDataSupplierApplicationException, so callers can catch it
 * alone or with its sibling types; each constructor passes its message and cause unchanged to the
 * parent.
 */
package com.sap.sup.admin.sldsupplier.error;

public class ConfigurationDataCollectException extends SLDDataSupplierApplicationException {

	private static final long serialVersionUID = 4227147424082602041L;

	public ConfigurationDataCollectException() {
		super();
	}

	public ConfigurationDataCollectException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConfigurationDataCollectException(String s) {
		super(s);
	}

	public ConfigurationDataCollectException(Throwable cause) {
		super(cause);
	}

}
