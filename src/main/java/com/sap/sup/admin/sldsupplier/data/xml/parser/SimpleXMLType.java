/*
 * Contract for objects that hold one string value taken from element text.
 */
package com.sap.sup.admin.sldsupplier.data.xml.parser;

public interface SimpleXMLType {

    void setValue(String value);

    String getValue();

}
