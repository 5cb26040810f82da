/*
 * Local home that creates a user-profile bean bound to the given unique user name.
 */
package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home interface for UserProfileEJB.
 */
public interface UserProfileEJBLocalHome extends EJBLocalHome {
    
    public UserProfileEJBLocal create(String uniqueUserName) throws CreateException;
}
