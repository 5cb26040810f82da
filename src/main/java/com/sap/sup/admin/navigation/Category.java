package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * This is the Category remote interface. It is published to the client and
 * used to define access to the container generated implementations for the
 * CategoryBean class.
 */
public interface Category extends EJBObject {
	/**
	 * Name and priority are the only CMP fields exposed remotely; the parent link is reachable
	 * only through the local view.
	 */
	public String getName() throws RemoteException;

	public void setName(String newName) throws RemoteException;

	public int getPriority() throws RemoteException;

	public void setPriority(int newPriority) throws RemoteException;

	/**
	 * Unlike the local view, this returns the children as a collection of CategoryLocal objects,
	 * which a remote client cannot use directly.
	 */
	public Collection getChildCategories() throws RemoteException;
}
