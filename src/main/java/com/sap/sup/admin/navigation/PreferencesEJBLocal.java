package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * This is the PreferencesEJB local interface. It is used by local clients to
 * access the container generated implementations of the PreferencesEJB bean.
 */
public interface PreferencesEJBLocal extends EJBLocalObject {
    public String getKey();

    public void setKey(String newKey);

    public String getValue();

    public void setValue(String newValue);

    /**
     * Write-only here; no getter for the owning user is declared.
     */
    public void setUser(UserEJBLocal aUserEJBLocal);

}
