package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception concerning the reading of the landscape data.
 */
public class RetrieveException extends Exception {
	
	
	/**
	 * @param message
	 */
	public RetrieveException(String message) 
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public RetrieveException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RetrieveException(String message, Throwable cause) 
	{
		// The landscape classes wrap each SQLException with this form and keep it as the cause.
		super(message, cause);
	}

}
