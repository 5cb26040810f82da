/*
 * Callback contract with one overload per value shape: a single object, an array, a List, or a JMX
 * AttributeList of named values.
 */
package com.sap.sup.admin.sldsupplier.data.model;

import java.util.List;

import javax.management.AttributeList;

/**
 * Attribute visitor interface.
 */
public interface AttributeVisitor {
	public void visitAttribute(String attribName, Object value);

	public void visitAttribute(String attribName, Object[] valueList);

	public void visitAttribute(String attribName, List valueList);

	public void visitAttribute(String attribName, AttributeList valueList);
}
