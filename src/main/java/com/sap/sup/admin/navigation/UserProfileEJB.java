package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the UserProfile remote interface. It is published to the client and
 * used to define access to the container generated implementations of the
 * UserProfile bean.
 */
public interface UserProfileEJB extends EJBObject {
    /**
     * No home is declared alongside this interface.
     */
    public String getProperty(String key) throws RemoteException;

    public void setProperty(String key, String value) throws RemoteException;

}
