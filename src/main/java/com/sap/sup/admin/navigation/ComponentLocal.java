package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * This is the Component local interface. It is used by local clients to access
 * the container generated implementations of the Component bean.
 */
public interface ComponentLocal extends EJBLocalObject {
	/**
	 * The name is the only business field reachable locally.
	 */
	public String getName();

	public void setName(String newName);

}
