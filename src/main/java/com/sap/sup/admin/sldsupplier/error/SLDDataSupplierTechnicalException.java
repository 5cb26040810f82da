/*
 * Extends RuntimeException, so methods can throw it without declaring it, unlike the checked
 * SLDDataSupplierApplicationException family; its four constructors pass message and cause
 * straight to the parent.
 */
package com.sap.sup.admin.sldsupplier.error;

/**
 * Unchecked exception for technical errors of the SLD Data Supplier.
 */
public class SLDDataSupplierTechnicalException extends RuntimeException {

	private static final long serialVersionUID = -3340198683858161281L;

	public SLDDataSupplierTechnicalException() {
		super();
	}

	public SLDDataSupplierTechnicalException(String message, Throwable cause) {
		super(message, cause);
	}

	public SLDDataSupplierTechnicalException(String s) {
		super(s);
	}

	public SLDDataSupplierTechnicalException(Throwable cause) {
		super(cause);
	}

}
