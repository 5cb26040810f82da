package com.sap.sup.admin.sldsupplier.exec;

import java.io.IOException;

/**
 * Thrown when a system process cannot be executed.
 */
public class ExecException extends IOException {

	private static final long serialVersionUID = -2035614929071652934L;

	/**
	 * Extends IOException, so callers catching IOException also catch this.
	 */
	public ExecException(String message, Throwable cause) {
		super(message, cause);
	}
}
