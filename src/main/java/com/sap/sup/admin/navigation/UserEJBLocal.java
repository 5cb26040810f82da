package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * This is the UserEJB local interface. It is used by local clients to access
 * the container generated implementations of the UserEJB bean.
 */
public interface UserEJBLocal extends EJBLocalObject {
    /**
     * Only the name is exposed locally.
     */
    public String getUniqueUserName();

    public void setUniqueUserName(String newUniqueUserName);

}
