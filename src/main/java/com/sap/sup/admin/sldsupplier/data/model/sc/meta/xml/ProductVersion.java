/*
 * Models a product version read from XML as three string attributes (technical name, technical
 * release and PPMS ID), which the inherited unmarshall fills from a SAX attribute list. The
 * inherited relationships store holds a list of support package stacks. Equality and hashing use
 * only the three attributes, so two instances with the same attributes but different stacks
 * compare equal.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class ProductVersion extends ComplexXMLModelObject {

	private static final long serialVersionUID = 7115297245438247100L;

	public static final String ATTR_TECHNICAL_NAME = "TechnicalName";
	public static final String ATTR_TECHNICAL_RELEASE = "TechnicalRelease";
	public static final String ATTR_PPMS_ID = "ProductVersionPPMS_ID";

	/**
	 * Attribute names handed to the inherited unmarshall as the set this type reads from an
	 * element.
	 */
	private static final Set PROPERTIES;

	static {
		PROPERTIES = new HashSet();
		PROPERTIES.add(ATTR_TECHNICAL_NAME);
		PROPERTIES.add(ATTR_TECHNICAL_RELEASE);
		PROPERTIES.add(ATTR_PPMS_ID);
	}

	/**
	 * Key under which support package stacks are stored and read; the stack getter and adder both
	 * go through it.
	 */
	public static final Relationship SUPPORT_PACKAGE_STACK;

	static {
		SUPPORT_PACKAGE_STACK = new Relationship("SupportPackageStack");
	}

	public String getTechnicalName() {
		return (String) getAttribute(ATTR_TECHNICAL_NAME);
	}

	public String getTechnicalRelease() {
		return (String) getAttribute(ATTR_TECHNICAL_RELEASE);
	}

	public String getPpmsId() {
		return (String) getAttribute(ATTR_PPMS_ID);
	}

	public void unmarshall(Attributes attributes) {
		unmarshall(attributes, PROPERTIES);

	}

	public List getSupportPackageStacks() {
		return relationships().getObjects(SUPPORT_PACKAGE_STACK);
	}

	public void addSupportPackageStack(SupportPackageStack stack) {
		relationships().addObject(SUPPORT_PACKAGE_STACK, stack);
	}

	/**
	 * Returns the technical name alone, which is null if that attribute was never set.
	 */
	public String toString() {
		return getTechnicalName();
	}

	/**
	 * Combines PPMS ID, technical name and release in that order with multiplier 31, where a null
	 * counts as 0; with all three null the result is 31*(31*(31*1))=29791. It uses the same fields
	 * as equals, so equal objects hash alike.
	 */
	public int hashCode() {
		String ppmsId = getPpmsId();

		String technicalName = getTechnicalName();
		String technicalRelease = getTechnicalRelease();

		final int prime = 31;
		int result = 1;
		result = prime * result + ((ppmsId == null) ? 0 : ppmsId.hashCode());

		result = prime * result + ((technicalName == null) ? 0 : technicalName.hashCode());

		result = prime * result + ((technicalRelease == null) ? 0 : technicalRelease.hashCode());

		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs an exact class match, so a subclass instance never equals a ProductVersion even
		// with identical attributes.
		if (getClass() != obj.getClass()) {
			return false;
		}

		ProductVersion other = (ProductVersion) obj;

		String ppmsId = getPpmsId();
		String technicalRelease = getTechnicalRelease();

		String technicalName = getTechnicalName();

		String otherPpmsId = other.getPpmsId();
		String otherTechnicalName = other.getTechnicalName();
		String otherTechnicalRelease = other.getTechnicalRelease();

		// Each field is compared null-safely: two nulls match, and a null against a value fails;
		// the support package stacks are not compared.
		if (ppmsId == null) {
			if (otherPpmsId != null) {
				return false;
			}
		} else if (!ppmsId.equals(otherPpmsId)) {
			return false;
		}
		if (technicalName == null) {
			if (otherTechnicalName != null) {
				return false;
			}
		} else if (!technicalName.equals(otherTechnicalName)) {
			return false;
		}
		if (technicalRelease == null) {
			if (otherTechnicalRelease != null) {
				return false;
			}
		} else if (!technicalRelease.equals(otherTechnicalRelease)) {
			return false;
		}
		return true;
	}
}
