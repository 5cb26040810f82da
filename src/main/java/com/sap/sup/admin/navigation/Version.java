/*
 * Remote view of a version entity that lets callers read and change its name.
 */
package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface for Version.
 */
public interface Version extends EJBObject {

	public String getName() throws RemoteException;
    
    public void setName(String name) throws RemoteException;

}
