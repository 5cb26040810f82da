/*
 * Models a software component read from XML as technical name and PPMS ID attributes, which the
 * inherited unmarshall fills. The inherited relationships store keeps a list of component versions
 * and a single vendor. lookup finds a version in that list by its PPMS ID. Equality and hashing
 * use only the two attributes and ignore vendor and versions.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.ModelObjectUtils;
import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class SoftwareComponent extends ComplexXMLModelObject {

	private static final long serialVersionUID = -930678712000437527L;

	public static final String ATTR_TECHNICAL_NAME = "TechnicalName";
	public static final String ATTR_PPMS_ID = "ComponentPPMS_ID";

	/**
	 * Attribute names handed to the inherited unmarshall as the set this type reads.
	 */
	private static final Set PROPERTIES;

	static {
		PROPERTIES = new HashSet();
		PROPERTIES.add(ATTR_TECHNICAL_NAME);
		PROPERTIES.add(ATTR_PPMS_ID);
	}

	public static final Relationship SOFTWARE_COMPONENT_VERSIONS;
	public static final Relationship VENDOR;

	static {
		SOFTWARE_COMPONENT_VERSIONS = new Relationship("SoftwareComponentVersions");
		VENDOR = new Relationship("Vendor", true);
	}

	public List getSoftwareComponentVersions() {
		return relationships().getObjects(SOFTWARE_COMPONENT_VERSIONS);
	}
	
	/**
	 * Treats the vendor relationship as single-valued: it returns the first entry, or null when
	 * the list is missing or empty.
	 */
	public Vendor getVendor() {
		List vendors = relationships().getObjects(VENDOR);
		
		if (vendors == null || vendors.isEmpty())
			return null;
		else 
			return (Vendor) vendors.get(0);
	}
	
	/**
	 * Clears before adding so the new vendor replaces an earlier one instead of sitting behind it,
	 * since getVendor reads index 0.
	 */
	public void setVendor(Vendor vendor) {
		relationships().clear(VENDOR);
		relationships().addObject(VENDOR, vendor);
	}

	public String getTechnicalName() {
		return (String) getAttribute(ATTR_TECHNICAL_NAME);
	}

	public String getPPMSId() {
		return (String) getAttribute(ATTR_PPMS_ID);
	}

	/**
	 * Searches the versions by their own key, ComponentVersionPPMS_ID, not by this component's
	 * ComponentPPMS_ID key.
	 */
	public SoftwareComponentVersion lookup(String softwareVersionPpmsId) {
		List softwareComponentVersions = getSoftwareComponentVersions();
		return (SoftwareComponentVersion) ModelObjectUtils.lookup(softwareComponentVersions, SoftwareComponentVersion.ATTR_PPMS_ID, softwareVersionPpmsId);
	}
	
	public void unmarshall(Attributes attributes) {
		unmarshall(attributes, PROPERTIES);
	}

	public String toString() {
		return getTechnicalName();
	}

	/**
	 * Mixes PPMS ID, then technical name, with multiplier 31, where a null counts as 0; with both
	 * null the result is 31*31=961. It uses the same fields as equals.
	 */
	public int hashCode() {
		String ppmsId = getPPMSId();
		String technicalName = getTechnicalName();

		final int prime = 31;
		int result = 1;
		result = prime * result + ((ppmsId == null) ? 0 : ppmsId.hashCode());
		result = prime * result + ((technicalName == null) ? 0 : technicalName.hashCode());

		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Needs an exact class match, so subclass instances never compare equal.
		if (getClass() != obj.getClass()) {
			return false;
		}

		SoftwareComponent other = (SoftwareComponent) obj;

		String ppmsId = getPPMSId();
		String otherPpmsId = other.getPPMSId();

		String technicalName = getTechnicalName();
		String otherTechnicalName = other.getTechnicalName();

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

		return true;
	}
}
