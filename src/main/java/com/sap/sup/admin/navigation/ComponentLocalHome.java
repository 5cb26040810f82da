package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This is the Component local home interface. Its implementation is generated
 * by the container. It needs to publish the create() and findByPrimaryKey()
 * methods as defined by the bean.
 */
public interface ComponentLocalHome extends EJBLocalHome {
	/**
	 * No finder other than the primary key one exists for components.
	 */
	public ComponentLocal findByPrimaryKey(java.lang.Object primaryKey)
			throws FinderException;

	public ComponentLocal create() throws CreateException;

}
