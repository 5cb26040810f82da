package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception concerning the purge of the landscape data.
 */
public class PurgeException extends Exception {
	
	
	/**
	 * @param message
	 */
	public PurgeException(String message) 
	{
		super(message);
	}

	/**
	 * @param cause
	 */
	public PurgeException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public PurgeException(String message, Throwable cause) 
	{
		// This is the only form here that keeps both a readable message and the underlying
		// failure.
		super(message, cause);
	}

}
