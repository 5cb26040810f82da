package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * This is the Category remote home interface. Its implementation is generated
 * by the container. It needs to publish the create() and findByPrimaryKey()
 * methods as defined by the bean.
 */
public interface CategoryHome extends EJBHome {
    /**
     * The no-argument create leaves name and priority unset.
     */
    public Category create() throws CreateException, RemoteException;

    public Category findByPrimaryKey(java.lang.Object primaryKey)
            throws FinderException, RemoteException;

    /**
     * Returns remote or local references as the finder query defines, possibly empty.
     */
    public Collection findAll() throws FinderException, RemoteException;

    public Category create(String name, int priority) throws CreateException,
            RemoteException;

    /**
     * The query behind this finder is defined in the deployment descriptor; NavigationBean treats
     * its result as the top level of the tree.
     */
    public Collection findMainCategories() throws FinderException,
            RemoteException;

    /**
     * Takes a local parent reference, so this remote method is only usable by callers that hold
     * CategoryLocal objects.
     */
    public Category create(String name, int priority, CategoryLocal parent)
            throws CreateException, RemoteException;

}
