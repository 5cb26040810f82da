/*
 * Local view of a version entity that lets callers read and set both its name and its linked
 * component.
 */
package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for Version.
 */
public interface VersionLocal extends EJBLocalObject {

	public String getName();
    
    public void setName(String name);
        
    public ComponentLocal getComponent ();

    public void setComponent (ComponentLocal component);

}
