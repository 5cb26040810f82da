package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * This is the Navigation local home interface. Its implementation is generated
 * by the container. It publishes the create() method of the bean.
 */
public interface NavigationLocalHome extends EJBLocalHome {
    /**
     * Creation fails with an EJBException if the homes cannot be looked up.
     */
    public NavigationLocal create() throws CreateException;

}
