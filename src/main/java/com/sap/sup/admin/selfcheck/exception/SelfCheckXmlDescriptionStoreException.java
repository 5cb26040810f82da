package com.sap.sup.admin.selfcheck.exception;

/**
 * This exception will be thrown if the storing process of the description of a selfcheck
 * into the xml file failed. 
 * 
 *
 */
public final class SelfCheckXmlDescriptionStoreException extends SelfCheckException
{
	public SelfCheckXmlDescriptionStoreException(final String message)
	{
		super(message);
	}
	
	public SelfCheckXmlDescriptionStoreException(final Throwable t)
	{
		super(t);
	}
	
	public SelfCheckXmlDescriptionStoreException(final String message, final Throwable t)
	{
		super(message, t);
	}

}
