package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception raised when a config store is read as properties but is not of type properties or txt.
 */
public class InvalidPropertiesFileException extends Exception {
	
	
	/**
	 * @param message
	 */
	public InvalidPropertiesFileException(String message) 
	{
		// This exception is checked, so callers of getProperty and getProperties have to handle a
		// store of the wrong type.
		super(message);
	}

	/**
	 * @param cause
	 */
	public InvalidPropertiesFileException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidPropertiesFileException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}
