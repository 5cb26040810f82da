/*
 * Callback that registers patterns and builders on a handler before parsing.
 */
package com.sap.sup.admin.sldsupplier.data.xml.parser;

public interface MetaXMLConfigurator {

    public void configure(BuilderHandler handler);

}
