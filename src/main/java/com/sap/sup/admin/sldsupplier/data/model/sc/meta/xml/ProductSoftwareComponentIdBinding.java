/*
 * Links a product version, an instance and a software component version by their PPMS IDs and
 * instance key, read from XML attributes. unmarshall copies only the PID attribute, while the
 * three getters read ProductVersionPPMS_ID, ComponentVersionPPMS_ID and InstanceKey from the same
 * attribute scope.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;

public class ProductSoftwareComponentIdBinding extends ComplexXMLModelObject {
    
    private static final long serialVersionUID = 5154549462803836885L;
	public final static String ATTR_ID = "PID";

	public final static String PRODUCT_VERSION_PPMS_ID = "ProductVersionPPMS_ID";

	public final static String COMPONENT_VERSION_PPMS_ID = "ComponentVersionPPMS_ID";    

	public final static String INSTANCE_KEY = "InstanceKey";

	private static final Set PROPERTIES = new HashSet();

    static {
        PROPERTIES.add(ATTR_ID);        
    }
    
    public String getProductPPMSId() {
    	return (String)getAttribute(PRODUCT_VERSION_PPMS_ID);
    }

    public String getComponentPPMSId() {
    	return (String)getAttribute(COMPONENT_VERSION_PPMS_ID);
    }

	public String getInstanceKey() {
		return (String)getAttribute(INSTANCE_KEY);
	}
    
    public void unmarshall(Attributes attributes) {
        unmarshall(attributes, PROPERTIES);
    }
	
	/**
	 * Joins the product version ID, instance key and component version ID with commas, writing
	 * NULL for a missing value, e.g. P1,NULL,C7.
	 */
	public String toString() {
		StringBuffer sb=new StringBuffer();
		String productVersion=getProductPPMSId();
		String instance=getInstanceKey();
		String softwareComponentVersion=getComponentPPMSId();		
		if (productVersion!=null) sb.append(productVersion);
		else sb.append("NULL");
		sb.append(",");
		if (instance!=null) sb.append(instance);
		else sb.append("NULL");
		sb.append(",");
		if (softwareComponentVersion!=null) sb.append(softwareComponentVersion);
		else sb.append("NULL");
		return sb.toString();
	}
}
