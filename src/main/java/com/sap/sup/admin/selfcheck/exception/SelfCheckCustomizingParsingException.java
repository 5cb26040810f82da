package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if the selfchek customizing could not be parsed or processed. 
 * 
 *
 */
public final class SelfCheckCustomizingParsingException extends SelfCheckException
{
	public SelfCheckCustomizingParsingException(final String message)
	{
		super(message);
	}
	
	public SelfCheckCustomizingParsingException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckCustomizingParsingException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
