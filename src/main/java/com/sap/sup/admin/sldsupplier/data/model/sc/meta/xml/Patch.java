/*
 * A complex XML model object that reads no attributes and adds no behavior.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

public class Patch extends ComplexXMLModelObject
{

    private static final long serialVersionUID = 758313159270850399L;

}
