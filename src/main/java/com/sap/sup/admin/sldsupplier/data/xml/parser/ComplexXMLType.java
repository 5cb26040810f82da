package com.sap.sup.admin.sldsupplier.data.xml.parser;

import org.xml.sax.Attributes;

/**
 * Implemented by objects that fill themselves from an element's SAX attributes.
 */
public interface ComplexXMLType {

    /**
     * Processes the attributes in <code>attributes</code> for the
     * given node.
     * @param attributes the sax attributes.
     */
    void unmarshall(Attributes attributes);
    
}
