package com.sap.sup.admin.navigation;

import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBLocalObject;

/**
 * This is the Navigation local interface. It is used by local clients to
 * access the container generated implementations for the NavigationBean class.
 */
public interface NavigationLocal extends EJBLocalObject {
    /**
     * Same semantics as the remote view, including a possible null.
     */
    public Map getNavigationTree();

    public Properties getApplicationProperties();

}
