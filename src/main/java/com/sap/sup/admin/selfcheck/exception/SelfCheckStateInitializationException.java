package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if the SelfCheckState could not initialized correctly. 
 * 
 *
 */
public final class SelfCheckStateInitializationException extends SelfCheckException
{
	public SelfCheckStateInitializationException(final String message)
	{
		super(message);
	}
	
	public SelfCheckStateInitializationException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckStateInitializationException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
