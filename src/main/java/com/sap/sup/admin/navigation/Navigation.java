package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBObject;

/**
 * This is the Navigation remote interface. It is published to the client and
 * used to define access to the container generated implementations for the
 * NavigationBean class.
 */
public interface Navigation extends EJBObject {
    /**
     * Can return null when no top-level categories exist.
     */
    public Map getNavigationTree() throws RemoteException;

    /**
     * Can return null if the configuration gives no properties.
     */
    public Properties getApplicationProperties()
            throws RemoteException;

}
