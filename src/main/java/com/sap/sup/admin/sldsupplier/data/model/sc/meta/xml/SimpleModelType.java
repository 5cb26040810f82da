/*
 * Holds one string value for a simple XML type and renders it for logging as a tag pair named
 * after the runtime class.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.BaseModelObject;
import com.sap.sup.admin.sldsupplier.data.xml.parser.SimpleXMLType;

public class SimpleModelType extends BaseModelObject implements SimpleXMLType {

	private static final long serialVersionUID = -3371734993176842517L;
	private static final String VALUE_KEY = "SimpleTypeValue";

	public void setValue(String value) {
		setAttribute("attribute", VALUE_KEY, value);
	}
	
	public String getValue() {
		return (String) getAttribute("attribute", VALUE_KEY);
	}
	
	public String toLog() {
		return toXMLLog();
	}
	
	/**
	 * For a Vendor holding X, this puts X on its own line between two-space-indented opening and
	 * closing tags named by the full class name; a null value prints as null.
	 */
	public String toXMLLog() {
		StringBuffer sb = new StringBuffer();
		String className = getClass().getName();
		
		sb.append("  <");
		sb.append(className);
		sb.append(">\n");
		sb.append(getValue());
		sb.append("\n  </");
		sb.append(className);
		sb.append(">");
		
		return sb.toString();
	}
	
	public String toString() {
		return getValue();
	}
	

}
