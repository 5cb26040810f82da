package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if for example a selfcheck group could not be initialized. 
 * 
 *
 */
public final class SelfCheckInitializationException extends SelfCheckException
{
	public SelfCheckInitializationException(final String message)
	{
		super(message);
	}
	
	public SelfCheckInitializationException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckInitializationException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
