/*
 * Models a software component version read from XML as technical name, technical release and PPMS
 * ID attributes, which the inherited unmarshall fills. The inherited relationships store keeps a
 * list of support packages. Equality and hashing use only the three attributes, so versions that
 * differ only in their support packages compare equal.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class SoftwareComponentVersion extends ComplexXMLModelObject {

	private static final long serialVersionUID = 26985262581128026L;

	public static final String ATTR_TECHNICAL_NAME = "TechnicalName";
	public static final String ATTR_TECHNICAL_RELEASE = "TechnicalRelease";
	/**
	 * This key is also the one SoftwareComponent.lookup matches against when finding a version by
	 * ID.
	 */
	public static final String ATTR_PPMS_ID = "ComponentVersionPPMS_ID";

	/**
	 * Attribute names handed to the inherited unmarshall as the set this type reads.
	 */
	private static final Set PROPERTIES;

	static {
		PROPERTIES = new HashSet();
		PROPERTIES.add(ATTR_TECHNICAL_NAME);
		PROPERTIES.add(ATTR_TECHNICAL_RELEASE);
		PROPERTIES.add(ATTR_PPMS_ID);
	}

	public static final Relationship SUPPORT_PACKAGES;

	static {
		SUPPORT_PACKAGES = new Relationship("SupportPackages");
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

	public List getSupportPackages() {
		return relationships().getObjects(SUPPORT_PACKAGES);
	}

	/**
	 * Adds to the support package list without clearing it, unlike the single-valued setters on
	 * components and packages.
	 */
	public void addSupportPackage(SupportPackage supportPackage) {
		relationships().addObject(SUPPORT_PACKAGES, supportPackage);
	}

	public void unmarshall(Attributes attributes) {
		unmarshall(attributes, PROPERTIES);

	}

	public String toString() {
		return getTechnicalName();
	}

	/**
	 * Combines PPMS ID, technical name and release in that order with multiplier 31, where a null
	 * counts as 0; with all three null the result is 29791. It uses the same fields as equals.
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
		// Needs an exact class match, so a subclass instance never equals this one even with
		// identical attributes.
		if (getClass() != obj.getClass()) {
			return false;
		}

		SoftwareComponentVersion other = (SoftwareComponentVersion) obj;

		String ppmsId = getPpmsId();
		String technicalRelease = getTechnicalRelease();

		String technicalName = getTechnicalName();

		String otherPpmsId = other.getPpmsId();
		String otherTechnicalName = other.getTechnicalName();
		String otherTechnicalRelease = other.getTechnicalRelease();

		// Each field is compared null-safely: two nulls match, and a null against a value fails.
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
