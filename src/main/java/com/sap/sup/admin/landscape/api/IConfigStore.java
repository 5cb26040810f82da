package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.InvalidPropertiesFileException;
import com.sap.sup.admin.landscape.exception.InvalidXMLFileException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Date;
import java.util.Properties;

/**
 * A single configuration store. Property access only works for properties or txt stores, XML
 * access only for xml stores; any other type raises the matching Invalid exception.
 */
public interface IConfigStore 
{
	/**
	 * Values compared against getType(); a store's type decides which of getProperties or
	 * getXMLDocument may be used.
	 */
	public static final String CS_TYPE_XML = "xml";
	public static final String CS_TYPE_PROPERTIES = "properties";
	public static final String CS_TYPE_TXT = "txt";
	public static final String CS_TYPE_LOG = "log";    

	 
   /**
    * Returns the name of the Configstore.
    *
    * @return String
    */
    public String getName();
     
   
   /**
	* Returns the type of the Configstore.
	* 
	* @return String
	*/
	public String getType();
	 
	/**
	 * Returns the modified (date) of the Configstore.
	 * 
	 * @return Date
	 */
	public Date getTimeStamp();
    
	/**
	 * Returns the Alias of the Configstore.
	 * 
	 * @return String
	 */
	public String getAlias();
	 
	/**
	 * Returns a property derived from the configstore.
	 * 
	 * @param propname
	 * @return String
	 */
	public String getProperty(String propname) throws RetrieveException , InvalidPropertiesFileException;	 
	  
	/**
	 * Returns the collection of all the properties of the configstore as a PROPERTIES object.
	 * 
	 * @return Properties
	 */
	public Properties getProperties() throws RetrieveException , InvalidPropertiesFileException;
	  
	/**
	 * Returns the collection of all the properties of the configstore as an IXMLDocument object .
	 * 
	 * @return IXMLDocument
	 */
	public IXMLDocument getXMLDocument() throws InvalidXMLFileException;

}
