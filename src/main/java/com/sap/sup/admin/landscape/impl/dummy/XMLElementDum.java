package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

/**
 * The class used to define XMLElementDum item instance
 */
public class XMLElementDum implements IXMLElement {
	private String name = null;
	private String value = null;
	/**
	 * Kept by reference, so changes the caller makes to the Properties passed in show up here; may
	 * be null.
	 */
	private Properties attributes = null;
	/**
	 * Child elements are kept in insertion order; getChildXMLElements returns this same Vector.
	 */
	private Vector childElementList = new Vector();

	/**
	 * @param aName
	 * @param aValue
	 * @param aAttributes
	 */
	public XMLElementDum(String aName, String aValue, Properties aAttributes) {
		this.name = aName;
		this.value = aValue;
		this.attributes = aAttributes;
	}

	/**
	 *  Returns all child elements of the element.
	 */
	public Collection getChildXMLElements() throws RetrieveException {
		// Never throws despite the declared RetrieveException; a leaf element yields an empty
		// collection.
		return this.childElementList;
	}

	/**
	 * Add a child Element to the XML element
	 */
	public void addChildElement(IXMLElement aXmlElement) {
		this.childElementList.add(aXmlElement);
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Returns null when the element was built without attributes.
	 */
	public Properties getXMLAttributes() throws RetrieveException {
		return this.attributes;
	}
	
}
