package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if an required environment variable could not be found. 
 * 
 *
 */
public final class EnvironmentVariableNotFoundException extends SelfCheckException
{
	public EnvironmentVariableNotFoundException(final String message)
	{
		super(message);
	}
	
	public EnvironmentVariableNotFoundException(final Throwable t)
	{
		super(t);
	}
	
	public EnvironmentVariableNotFoundException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
