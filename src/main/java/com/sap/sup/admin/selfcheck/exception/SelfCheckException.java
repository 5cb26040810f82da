package com.sap.sup.admin.selfcheck.exception;

/**
 * This is the base exception class for all SelfCheckException. 
 * 
 *
 */
public abstract class SelfCheckException extends Exception
{
	public SelfCheckException(final String message)
	{
		super(message);
	}
	
	public SelfCheckException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
