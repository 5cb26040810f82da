package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception concerning the deletion of the landscape data.
 */
public class DeleteLandscapeException extends Exception {
	
	
	/**
	 * @param message
	 */
	public DeleteLandscapeException(String message) 
	{
		// The message-only form has no cause attached.
		super(message);
	}

	/**
	 * @param cause
	 */
	public DeleteLandscapeException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DeleteLandscapeException(String message, Throwable cause) 
	{
		// Keeps the root cause so callers can see what made the delete fail.
		super(message, cause);
	}

}
