package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This is the UserEJB remote interface. It is published to the client and used
 * to define access to the container generated implementations of the UserEJB
 * bean.
 */
public interface UserEJB extends EJBObject {
    /**
     * There is no remote preferences view to go with it.
     */
    public String getUniqueUserName() throws RemoteException;

    public void setUniqueUserName(String newUniqueUserName)
            throws RemoteException;

}
