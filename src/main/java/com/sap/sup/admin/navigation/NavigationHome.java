package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the Navigation remote home interface. Its implementation is generated
 * by the container. It publishes the create() method of the bean.
 */
public interface NavigationHome extends EJBHome {
    /**
     * Creates a bean with its homes already looked up.
     */
    public Navigation create() throws CreateException, RemoteException;

}
