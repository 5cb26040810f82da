package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if for example a selfcheck could not be initialized. 
 * 
 *
 */
public final class CheckInitializationException extends SelfCheckException
{
	public CheckInitializationException(final String message)
	{
		super(message);
	}
	
	public CheckInitializationException(final Throwable t)
	{
		super(t);
	}
	
	public CheckInitializationException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
