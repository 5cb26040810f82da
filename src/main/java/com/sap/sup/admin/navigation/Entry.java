package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the Entry remote interface. It is published to the client and used
 * to define access to the container generated implementations of the Entry
 * bean.
 */
public interface Entry extends EJBObject {
	/**
	 * The remote view has no access to the owning category.
	 */
	public String getName() throws RemoteException;

	public void setName(String newName) throws RemoteException;

	public int getPriority() throws RemoteException;

	public void setPriority(int newPriority) throws RemoteException;

}
