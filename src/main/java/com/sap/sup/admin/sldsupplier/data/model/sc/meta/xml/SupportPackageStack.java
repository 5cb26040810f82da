/*
 * Support package stack carrying a single string value through the inherited accessors.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

public class SupportPackageStack extends SimpleModelType {

	private static final long serialVersionUID = -6791771504141230208L;

}
