package com.sap.sup.admin.navigation;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * This is the Category local interface. It is used by local clients to access
 * the container generated implementations for the CategoryBean class.
 */
public interface CategoryLocal extends EJBLocalObject {
	public String getName();

	public void setName(String newName);

	public int getPriority();

	public void setPriority(int newPriority);

	/**
	 * Null for a top-level category.
	 */
	public CategoryLocal getParent();

	public void setParent(CategoryLocal aCategoryLocal);

	/**
	 * May return null if the underlying select fails, so check before iterating.
	 */
	public Collection getChildCategories();
}
