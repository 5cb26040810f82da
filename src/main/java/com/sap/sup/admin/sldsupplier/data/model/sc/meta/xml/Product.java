/*
 * Models a product read from XML, identified by its TechnicalName and ProductPPMS_ID attributes.
 * Its instances, product versions and vendor are held as related objects under static Relationship
 * keys. Every accessor goes through relationships(), so reading one registers an empty list for
 * its key. The lookup methods search those lists by one attribute value through ModelObjectUtils.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import com.sap.sup.admin.sldsupplier.data.model.ModelObjectUtils;
import com.sap.sup.admin.sldsupplier.data.model.Relationship;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class Product extends ComplexXMLModelObject {

	private static final long serialVersionUID = -8436159574048399027L;

	public static final String ATTR_TECHNICAL_NAME = "TechnicalName";

	public static final String ATTR_PPMS_ID = "ProductPPMS_ID";

	private static final Set PROPERTIES = new HashSet();

	public static final Relationship INSTANCES=new Relationship("Instances");

	public static final Relationship PRODUCT_VERSIONS=new Relationship("ProductVersions");

	public final static Relationship VENDOR = new Relationship("Vendor", true);

	static {
		PROPERTIES.add(ATTR_TECHNICAL_NAME);
		PROPERTIES.add(ATTR_PPMS_ID);
	}

	public Product() {
	}

	public List getInstances() {
		return relationships().getObjects(INSTANCES);
	}
	
	/**
	 * Stores the given list itself, so later addInstance calls append to the caller's list.
	 */
	public void setInstances(List instances) {
		relationships().setObjects(INSTANCES, instances);		
	}

	public void addInstance(Instance instance) {
		relationships().addObject(INSTANCES, instance);        
    }
	
	public List getProductVersions() {
		return relationships().getObjects(PRODUCT_VERSIONS);
	}
	
	public void setProductVersions(List productVersions) {
		relationships().setObjects(PRODUCT_VERSIONS, productVersions);
	}

	public void addProductVersion(ProductVersion productVersion) {
		relationships().addObject(PRODUCT_VERSIONS,productVersion);
	}

	/**
	 * Returns only the first entry, or null when the list is empty; this class has no vendor
	 * setter, so vendors enter through addRelatedObject(VENDOR, ...).
	 */
	public Vendor getVendor() {
		List vendors=relationships().getObjects(VENDOR);
		if (vendors==null || vendors.isEmpty()) return null;
		else return (Vendor)vendors.get(0);
	}

	public String getTechnicalName() {
		return (String) getAttribute(ATTR_TECHNICAL_NAME);
	}

	public String getPPMSId() {
		return (String) getAttribute(ATTR_PPMS_ID);
	}

	public void unmarshall(Attributes attributes) {
		unmarshall(attributes, PROPERTIES);
	}	
	
	/**
	 * Matches on the literal ProductVersionPPMS_ID, the same name as
	 * ProductSoftwareComponentIdBinding.PRODUCT_VERSION_PPMS_ID.
	 */
	public ProductVersion lookupProductVersion(String productVersionPpmsId) {
		List productVersions=getProductVersions();
		return (ProductVersion)ModelObjectUtils.lookup(productVersions, "ProductVersionPPMS_ID", productVersionPpmsId);
	}

	/**
	 * Matches on InstanceKey, the attribute Instance.getKey reads.
	 */
	public Instance lookupInstance(String key) {		
		List instances=getInstances();
		return (Instance)ModelObjectUtils.lookup(instances, Instance.ATTR_INSTANCE_KEY, key);
	}
	
	public String toString() {
		return getTechnicalName();
	}

	/**
	 * Mixes PPMS ID and then technical name, the same fields equals compares; with both null the
	 * result is 961.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String ppmsId = getPPMSId();
		String technicalName=getTechnicalName();
		result = prime * result + ((ppmsId == null) ? 0 : ppmsId.hashCode());
		result = prime * result + ((technicalName == null) ? 0 : technicalName.hashCode());
		return result;
	}

	/**
	 * Two products that both lack PPMS ID and technical name compare equal.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
		return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Product other = (Product) obj;
		String ppmsId = getPPMSId();
		String otherPpmsId = other.getPPMSId();
		String technicalName = getTechnicalName();
		String otherTechnicalName = other.getTechnicalName();
		if (ppmsId == null) {
			if (otherPpmsId != null) return false;
		} else if (!ppmsId.equals(otherPpmsId)) return false;
		if (technicalName == null) {
			if (otherTechnicalName != null) return false;
		} else if (!technicalName.equals(otherTechnicalName)) return false;
		return true;
	}
	
	
}
