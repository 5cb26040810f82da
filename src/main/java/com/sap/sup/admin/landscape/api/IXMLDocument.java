package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * XML content of an xml-type config store, exposed as a tree of IXMLElement groups.
 */
public interface IXMLDocument 
{
  
	/** 
	 * Returns a collection of the top level XMLElement groups
	 * 
	 * @return Collection (of sUP XMLElement)
	 */
	public Collection getXMLElements()  throws RetrieveException;
 
	/** 
	 * Returns the name of the XML file
	 * 
	 * @return String 
	 */
	public String getFileName();
}
