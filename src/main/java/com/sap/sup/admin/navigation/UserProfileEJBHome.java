/*
 * Remote home that creates a user-profile bean for a unique user name, which ejbCreate finds or
 * creates.
 */
package com.sap.sup.admin.navigation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for UserProfileEJB.
 */
public interface UserProfileEJBHome extends EJBHome {
    
    public UserProfileEJB create(String uniqueUserName) 
          throws CreateException, RemoteException;

}
