/*
 * Subclasses supply processAttribute. The visit overloads flatten nested arrays, Lists and
 * AttributeLists depth first and call it once for each leaf value.
 */
package com.sap.sup.admin.sldsupplier.data.model;

import java.util.Iterator;
import java.util.List;

import javax.management.Attribute;
import javax.management.AttributeList;

/**
 * Abstract dump visitor. Recognizes single valued, multi valued, and compound
 * attributes, recursively calling itself back for iteration over values. The
 * Abstract method processAttribute is called for elementary values.
 * 
 */
public abstract class AttributeVisitorAdapter
implements AttributeVisitor
{
	public abstract void processAttribute(String attribName, Object value);

	public void visitAttribute(String attribName, Object value) {
		// AttributeList is itself a List, so it is excluded here so that it reaches the overload
		// that uses each element's own name.
		if (value instanceof List && !(value instanceof AttributeList)) {
			final List valueList = (List) value;
			visitAttribute(attribName, valueList);
		} else if (value instanceof AttributeList) {
			final AttributeList valueList = (AttributeList) value;
			visitAttribute(attribName, valueList);
		} else if (value instanceof Object[]) {
			// Primitive arrays such as int[] are not Object[], so, like null, they go to
			// processAttribute as a single value.
			final Object[] valueList = (Object[]) value;
			visitAttribute(attribName, valueList);
		} else {
			processAttribute(attribName, value);
		}
	}

	public void visitAttribute(String attribName, Object[] valueList) {
		for (int index = 0; index < valueList.length; index++) {
			final Object value = valueList[index];
			visitAttribute(attribName, value);
		}
	}

	public void visitAttribute(String attribName, List valueList) {
		for (Iterator iter = valueList.iterator(); iter.hasNext();) {
			final Object value = iter.next();
			visitAttribute(attribName, value);
		}
	}

	public void visitAttribute(String attribName, AttributeList valueList) {
		for (Iterator iter = valueList.iterator(); iter.hasNext();) {
			// Each element must be an Attribute or the cast fails. Nested values are reported
			// under the inner attribute's name, not the outer one.
			final Attribute attr = (Attribute) iter.next();
			final String attrName = attr.getName();
			final Object value = attr.getValue();
			visitAttribute(attrName, value);
		}
	}

}
