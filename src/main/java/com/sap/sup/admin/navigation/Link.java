package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the Link remote interface. It is published to the client and used
 * to define access to the container generated implementations of the Link
 * bean.
 */
public interface Link extends EJBObject {
	/**
	 * The version and entry relationships are available only locally.
	 */
	public String getUrl() throws RemoteException;

	public void setUrl(String newUrl) throws RemoteException;

	/**
	 * Stored as a String, not a boolean; its allowed values are not enforced here.
	 */
	public String getNewWindow() throws RemoteException;

	public void setNewWindow(String newNewWindow) throws RemoteException;

}
