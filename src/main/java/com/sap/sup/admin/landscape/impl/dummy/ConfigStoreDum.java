package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IXMLDocument;
import com.sap.sup.admin.landscape.exception.InvalidPropertiesFileException;
import com.sap.sup.admin.landscape.exception.InvalidXMLFileException;

import java.util.Date;
import java.util.Properties;

/**
 * The class used to define ConfigStoreDum item instance
 */
public class ConfigStoreDum implements IConfigStore {
	private String name;
	private String type;
	/**
	 * Never assigned in this class, so getTimeStamp returns null.
	 */
	private Date timeStamp;
	private String alias;
	/**
	 * Backs both TXT and PROPERTIES stores; filled through put.
	 */
	private Properties properties;
	/**
	 * Stays null until setXMLDocument is called, even for XML stores.
	 */
	private IXMLDocument xmldocument = null;
		
	/**
	 * @param aName
	 * @param aType
	 * @param aAlias
	 */
	public ConfigStoreDum(String aName, String aType, String aAlias) {
		this.name = aName;
		this.type = aType;
		this.alias = aAlias;
		this.properties = new Properties();
	}

	/**
	 * Returns the name of the configstore.
	 */
	public String getName() { return this.name; }

	/**
	 * Returns the type of the configstore (e.g. TXT, PROPERTIES, XML).
	 */
	public String getType() { return this.type; }

	/**
	 * Indicates the timestamp of the latest modification of the configStore content (TXT, PROPERTIES or XML).
	 */
	public Date getTimeStamp() { return this.timeStamp; }

	/**
	 * Returns an alias for the configstore file for user reading (typically for a field name of a property of TXT type file).
	 */
	public String getAlias() { return this.alias; }

	/**
	 * Returns the content of the property.
	 * Only available for types TXT or PROPERTIES. Throws InvalidPropertiesFileException otherwise.
	 */
	public String getProperty(String propname) throws InvalidPropertiesFileException { 
		// The type check ignores case, so "TXT", "txt" and "Properties" all pass; a null type
		// throws NullPointerException before the check.
		if (!getType().equalsIgnoreCase("txt") &&
			!getType().equalsIgnoreCase("properties")) {
			throw new InvalidPropertiesFileException("ConfigStore is not of type " + "PROPERTIES or TXT.");
		}
		// Returns null when the key is absent.
		return this.properties.getProperty(propname);
	}

	/**
	 * Returns the instance of the properties.
	 * Only available for types TXT or PROPERTIES. Throws InvalidPropertiesFileException otherwise.
	 */
	public Properties getProperties() throws InvalidPropertiesFileException {
		// Same type guard as getProperty, so both accessors accept exactly the same stores.
		if (!getType().equalsIgnoreCase("txt") &&
			!getType().equalsIgnoreCase("properties")) {
			throw new InvalidPropertiesFileException("ConfigStore is not of type " + "PROPERTIES or TXT.");
		}
		// Returns the live Properties object; changes made by the caller show up in later
		// getProperty calls.
		return this.properties;
	}

	/**
	 * Accepts any type, so values can be stored on an XML store even though they can never be read
	 * back from it.
	 */
	public void put(String propname, String propvalue) {
		this.properties.put(propname, propvalue);
	}

	
	/**
	 * Returns the instance of the configStore.
	 * Only available for XML files. Throws InvalidXMLFileException otherwise.
	 */
	public IXMLDocument getXMLDocument() throws InvalidXMLFileException {
		// Case-insensitive match, so "xml" as used by the factory passes.
		if (getType().equalsIgnoreCase("XML")) {
			// May return null when no document has been set.
			return this.xmldocument;
		} else {
			throw new InvalidXMLFileException("ConfigStore is not of type " + "XML.");
		}
	}	  
	
	/**
	 * Sets the instance of the xml document	 
	 */
	public void setXMLDocument(IXMLDocument aXMLdocument) {
		// No type check here; a document set on a non-XML store is unreachable through
		// getXMLDocument.
		this.xmldocument = aXMLdocument;
	}	
	
}
