package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IXMLDocument;
import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Vector;

/**
 * The class used to define dummy item instance
 */
public class XMLDocumentDum implements IXMLDocument {
	
	/**
	 * Holds IXMLElement objects in insertion order; getXMLElements returns this same Vector.
	 */
	private Vector childElementList = new Vector();
	private String filename = null;
	
	/**
	 * @param afilename
	 */
	public XMLDocumentDum(String afilename) {
		this.filename = afilename;
	}
	

	/**
	 *  This method allow to get all child XML objects 
	 */
	public Collection getXMLElements() throws RetrieveException {
		// Never throws despite the declared RetrieveException; an empty document yields an empty
		// collection.
		return this.childElementList;
	}
	
	/**
	 * Add a child Element to the XML document
	 */
	public void addChildElement(IXMLElement aXmlElement) {
		this.childElementList.add(aXmlElement);
	}
	
	/**
	 * Returns the name passed to the constructor, possibly null.
	 */
	public String getFileName() {
		return filename;
	}
	
}
