/*
 * Local home that finds a version by primary key or creates one without arguments; a failed lookup
 * raises FinderException.
 */
package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for Version.
 */
public interface VersionLocalHome extends EJBLocalHome {
    
    public VersionLocal findByPrimaryKey(java.lang.Object pk)
    	throws FinderException;
    
    public VersionLocal create() throws CreateException;
}
