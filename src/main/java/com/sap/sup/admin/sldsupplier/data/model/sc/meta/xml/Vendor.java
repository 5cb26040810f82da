/*
 * Vendor carrying a single string value, as held by SoftwareComponent.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

public class Vendor extends SimpleModelType {

	private static final long serialVersionUID = 549280002586926220L;

}
