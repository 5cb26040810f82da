package com.sap.sup.admin.landscape.exception;

/**
 * A generic exception that can have a root exception that is a throwable (not necessarily an exception).
 */

public class SAPException extends Exception {
    private String msApplicationID;
	/**
	 * Any Throwable, so Errors can be wrapped as well as Exceptions; it may be null.
	 */
	private Throwable mRootException;

	/**
	 * 
	 * @param aApplicationID
	 * @param aMessage
	 * @param aRootException
	 */
	public SAPException(String aApplicationID, String aMessage, Throwable aRootException) {
		super(aMessage);
		msApplicationID = aApplicationID;
		mRootException = aRootException;
	}

	/**
	 * Return all the information nessesery to determine the cause of the error.
	 * 
	 * @return
	 */
	public String toString() {
		StringBuffer message = new StringBuffer();
		// Output format is "SAPException:<appId>:<super.toString()>", for example
		// "SAPException:X:...: msg".
		message.append("SAPException:" + msApplicationID + ":" + super.toString());
		// The root part is appended only when one is present, so a null root adds nothing.
		if (mRootException != null) {
			message.append(":" + mRootException);
		}
		return message.toString();
	}

}
