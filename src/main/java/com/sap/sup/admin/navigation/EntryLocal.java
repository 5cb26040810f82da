package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * This is the Entry local interface. It is used by local clients to access the
 * container generated implementations of the Entry bean.
 */
public interface EntryLocal extends EJBLocalObject {
	public String getName();

	public void setName(String newName);

	public int getPriority();

	public void setPriority(int newPriority);

	/**
	 * Relationship field; NavigationBean finds entries by category instead of walking this field.
	 */
	public CategoryLocal getCategory();

	public void setCategory(CategoryLocal aCategoryLocal);

}
