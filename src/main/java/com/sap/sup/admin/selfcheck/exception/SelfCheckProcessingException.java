package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if a selfcheck could not be processed. 
 * 
 *
 */
public final class SelfCheckProcessingException extends SelfCheckException
{
	public SelfCheckProcessingException(final String message)
	{
		super(message);
	}
	
	public SelfCheckProcessingException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckProcessingException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
