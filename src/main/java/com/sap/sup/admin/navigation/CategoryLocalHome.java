package com.sap.sup.admin.navigation;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * This is the Category local home interface. Its implementation is generated
 * by the container. It needs to publish the create() and findByPrimaryKey()
 * methods as defined by the bean.
 */
public interface CategoryLocalHome extends EJBLocalHome {
    /**
     * Creates a category with no name, priority or parent.
     */
    public CategoryLocal create() throws CreateException;

    public CategoryLocal findByPrimaryKey(java.lang.Object primaryKey)
            throws FinderException;

    public Collection findAll() throws FinderException;

    public CategoryLocal create(String name, int priority)
            throws CreateException;

    /**
     * Used as the root set when building the navigation tree; an empty result makes the tree null.
     */
    public Collection findMainCategories() throws FinderException;

    /**
     * The parent is stored through the CMR field, so children are later found via
     * ejbSelectByParent.
     */
    public CategoryLocal create(String name, int priority,
            CategoryLocal aCategoryLocal) throws CreateException;

}
