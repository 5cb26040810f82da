package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the Component remote interface. It is published to the client and
 * used to define access to the container generated implementations of the
 * Component bean.
 */
public interface Component extends EJBObject {
	/**
	 * Exposes only the name; the primary key comes from EJBObject.
	 */
	public String getName() throws RemoteException;

	public void setName(String newName) throws RemoteException;

}
