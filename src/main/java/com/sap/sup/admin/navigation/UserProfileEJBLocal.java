/*
 * Local view of a user-profile bean that reads or writes one string preference by key.
 */
package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for UserProfileEJB.
 */
public interface UserProfileEJBLocal extends EJBLocalObject {
    
    public String getProperty(String key);
    
    public void setProperty(String key, String value);
    
}
