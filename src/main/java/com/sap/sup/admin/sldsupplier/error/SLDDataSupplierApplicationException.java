/*
 * Checked base exception, extending Exception, for ConfigurationDataCollectException,
 * ContentGenerationException and SoftwareComponentDataCollectException, so one catch clause can
 * handle all three; constructors forward message and cause unchanged.
 */
package com.sap.sup.admin.sldsupplier.error;

public class SLDDataSupplierApplicationException extends Exception {

	private static final long serialVersionUID = -7883489267625419475L;

	public SLDDataSupplierApplicationException() {
		super();
	}

	public SLDDataSupplierApplicationException(String message, Throwable cause) {
		super(message, cause);
	}

	public SLDDataSupplierApplicationException(String s) {
		super(s);
	}

	public SLDDataSupplierApplicationException(Throwable cause) {
		super(cause);
	}

}
