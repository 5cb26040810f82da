package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception concerning the deletion of the solution.
 */
public class DeleteSolutionException extends Exception {
	
	
	/**
	 * @param message
	 */
	public DeleteSolutionException(String message) 
	{
		// The message-only form has no cause attached.
		super(message);
	}

	/**
	 * @param cause
	 */
	public DeleteSolutionException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DeleteSolutionException(String message, Throwable cause) 
	{
		// Keeps the root cause so callers can see what made the delete fail.
		super(message, cause);
	}

}
