package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Properties;

/**
 * One node in the XML tree; children and attributes are read on demand and may throw
 * RetrieveException.
 */
public interface IXMLElement 
{
  
	/** 
	 * Returns a collection of child XMLElements. 
	 * 
	 * @return Collection (of sUP XMLELement)
	 */
	public Collection getChildXMLElements()  throws RetrieveException;
 
	/** 
	 * Returns the name of the current XML Element. 
	 * 
	 * @return String
	 */
	public String getName();
 
	/** 
	 * Returns the XML value. 
	 * 
	 * @return String
	 */
	public String getValue();
 
	/** 
	 * Returns the XML attributes for this element. 
	 * 
	 * @return Properties
	 */
	 public Properties getXMLAttributes()  throws RetrieveException;


}
