package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import java.io.Serializable;

/**
 * A software component version deployed as part of a product version on a product instance; a
 * resolved ProductSoftwareComponentIdBinding. An empty object serves as the template whose copy
 * method creates the resolved deployments.
 */
public class ProductSoftwareComponentDeployment implements Serializable {

	/**
	 * Fixed so that serialized deployments stay readable; changing it makes earlier serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = -1745038572290811593L;

	private ProductVersion productVersion;
	private Instance instance;
	private SoftwareComponentVersion softwareComponentVersion;

	/**
	 * Creates an empty deployment, for use as a template.
	 */
	public ProductSoftwareComponentDeployment() {
	}

	/**
	 * Stores the three references as given; nulls are accepted and show up as "null" in toString.
	 */
	public ProductSoftwareComponentDeployment(ProductVersion productVersion, Instance instance,
			SoftwareComponentVersion softwareComponentVersion) {
		this.productVersion = productVersion;
		this.instance = instance;
		this.softwareComponentVersion = softwareComponentVersion;
	}

	/**
	 * Creates a new deployment of the given objects; subclasses return their own type.
	 */
	public ProductSoftwareComponentDeployment copy(ProductVersion productVersion, Instance instance,
			SoftwareComponentVersion softwareComponentVersion) {
		return new ProductSoftwareComponentDeployment(productVersion, instance, softwareComponentVersion);
	}

	public ProductVersion getProductVersion() {
		return productVersion;
	}

	public Instance getInstance() {
		return instance;
	}

	public SoftwareComponentVersion getSoftwareComponentVersion() {
		return softwareComponentVersion;
	}

	/**
	 * Lists product version, instance and component version, such as "P,I,C".
	 */
	public String toString() {
		// append(Object) goes through String.valueOf, so a null field prints as "null" rather than
		// throwing.
		StringBuffer sb = new StringBuffer();
		sb.append(productVersion);
		sb.append(",");
		sb.append(instance);
		sb.append(",");
		sb.append(softwareComponentVersion);
		return sb.toString();
	}
}
