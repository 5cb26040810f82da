package com.sap.sup.admin.landscape.exception;

/**
 * This class represent an exception raised when a config store is read as an XML document but is not of type xml.
 */
public class InvalidXMLFileException extends Exception {
	
	
	/**
	 * @param message
	 */
	public InvalidXMLFileException(String message) 
	{
		// getXMLDocument throws this for any store type other than xml; the comparison ignores
		// case.
		super(message);
	}

	/**
	 * @param cause
	 */
	public InvalidXMLFileException(Throwable cause) 
	{
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidXMLFileException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}
