/*
 * Checked exception for an invalid check parameter; each constructor passes its message, its cause
 * or both straight to SelfCheckException.
 */
package com.sap.sup.admin.selfcheck.exception;

public class InvalidCheckParameterException extends SelfCheckException {

	public InvalidCheckParameterException(String message) {
		super(message);
	}
	
	public InvalidCheckParameterException(Throwable t) {
		super(t);
	}
	
	public InvalidCheckParameterException(String message, Throwable t) {
		super(message, t);
	}
}
