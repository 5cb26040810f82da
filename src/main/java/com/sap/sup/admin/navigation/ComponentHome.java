package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * This is the Component remote home interface. Its implementation is generated
 * by the container. It needs to publish the create() and findByPrimaryKey()
 * methods as defined by the bean.
 */
public interface ComponentHome extends EJBHome {
    /**
     * The only finder; components are reached through a version rather than listed.
     */
    public Component findByPrimaryKey(java.lang.Object primaryKey)
            throws FinderException, RemoteException;

    public Component create() throws CreateException, RemoteException;

}
