package com.sap.sup.admin.sldsupplier.gen;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;
import com.sap.sup.admin.sldsupplier.sc.ProductSoftwareComponentDeploymentIterator;

import java.util.List;

/**
 * Holds a list of deployments and an optional current iterator that callers read during template
 * rendering.
 */
public class BaseInstalledHelpObject {

	protected List deployments;
	/**
	 * Transient, so the iterator is not serialized; after deserialization it is null until set
	 * again.
	 */
	protected transient ProductSoftwareComponentDeploymentIterator currIterator;

	public BaseInstalledHelpObject(List deployments) {
		this.deployments = deployments;
	}

	/*
	 * Returns the internal list of ProductSoftwareComponentDeployment objects.
	 */
	public List getDeploymentList() {
		return this.deployments;

	}

	/**
	 * @return the current ProductSoftwareComponentDeployment object in the
	 *         iteration.
	 */
	public ProductSoftwareComponentDeployment getCurrObject() {
		if (currIterator == null) {
			throw new NullPointerException(
					"No current ProductSoftwareComponentDeployment object");
		}
		return this.currIterator.getCurrObject();
	}

	/**
	 * @return the index of the current ProductSoftwareComponentDeployment
	 *         object in the iteration.
	 */
	public int getCurrIndex() {
		if (currIterator == null) {
			throw new NullPointerException(
					"No current ProductSoftwareComponentDeployment object");
		}
		return this.currIterator.getCurrIndex();
	}
}
