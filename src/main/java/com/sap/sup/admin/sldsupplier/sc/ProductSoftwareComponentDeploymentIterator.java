/*
 * Deployment iterator that adds reset, clear and access to the last returned deployment and its
 * position.
 */
package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductSoftwareComponentDeployment;

import java.util.Iterator;

public interface ProductSoftwareComponentDeploymentIterator extends Iterator {

	void reset();

	boolean hasNext();

	Object next();

	ProductSoftwareComponentDeployment getCurrObject();

	int getCurrIndex();

	void clear();
}
