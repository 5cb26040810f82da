/*
 * Checked exception thrown by VelocityHelper when a template cannot be found, parsed or merged; it
 * extends SLDDataSupplierApplicationException and its constructors simply forward message and
 * cause.
 */
package com.sap.sup.admin.sldsupplier.error;

public class ContentGenerationException extends SLDDataSupplierApplicationException {

	private static final long serialVersionUID = -2519059126112375338L;

	public ContentGenerationException() {
		super();
	}

	public ContentGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ContentGenerationException(String s) {
		super(s);
	}

	public ContentGenerationException(Throwable cause) {
		super(cause);
	}

}
