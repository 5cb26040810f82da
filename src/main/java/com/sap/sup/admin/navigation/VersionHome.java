/*
 * Remote home for version entities that looks one up by primary key or creates one with no
 * arguments; a failed lookup raises FinderException.
 */
package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for Version.
 */
public interface VersionHome extends EJBHome {
    public Version findByPrimaryKey(java.lang.Object pk)
    	throws FinderException, RemoteException;

    public Version create() throws CreateException, RemoteException;
}
