package com.sap.sup.admin.sldsupplier.collector;

import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.utils.AttributeMap;
import com.sap.sup.admin.sldsupplier.utils.AttributeMapImpl;

import java.io.Serializable;
import java.util.Collection;

/**
 * Contains Collector Context.
 * 
 */

public class CollectorContext implements Serializable 
{
	
	/**
	 * Fixed UID keeps serialized contexts readable after compatible changes to this class.
	 */
	private static final long serialVersionUID = -7400353239967434080L;
	
	/**
	 * The configuration is kept in the attribute map under this key, so it also appears in
	 * getAttributes() and can be replaced through setAttribute with the same key.
	 */
	private static final String KEY_SLD_CONFIGURATION = "SLDSupplierConfiguration";
    /** running behind security proxy */
    private boolean securityEnabled = false;
    
    /** user name */
    private String userName;
    
    /** verbose Level */
    private int verbose;
    
    /**
     * Serialized with the context, so stored attribute values must themselves be serializable for
     * the context to serialize.
     */
    private AttributeMap attributes = new AttributeMapImpl();
	
	/**
     * Returns flag of running behind security proxy.
     *
     * @return true  if running behind security  proxy.
     */
    public final boolean isSecurityProxyEnabled() {
        return securityEnabled;
    }

    /**
     * Sets flag of running behind security proxy.
     *
     * @param enforceSecurity true if running behind security proxy.
     */
    public final void setSecurityProxyEnabled(boolean enforceSecurity) {
        this.securityEnabled = enforceSecurity;
    }
    
    /**
     * Returns user name.
     *
     * @return user name.
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * Sets user name.  
     *
     * @param userName String.
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }
    
    /**
     * Returns verbose level
     *
     * @return verbose level.
     */
    public final int getVerbose() {
        return verbose;
    }

    /**
     * Sets verbose level.
     *
     * @param verbose integer 
     */
    public final void setVerbose(int verbose) {
        this.verbose = verbose;
    }
    
    /**
     * Returns collector context attribute.
     *
     * @param key 
     * @return Object  
     */
    public final Object getAttribute(Object key) {
        return attributes.get(key);
    }
    
    /**
     * Returns whatever collection the attribute map exposes; callers should not assume a copy.
     */
    public final Collection getAttributes()
    {
    	return attributes.getAttributes();
    }
	
	public final void setAttribute(Object key, Object value)
	{
		attributes.set(key, value);
	}
	
	 /**
	  * The cast fails with ClassCastException if something other than a configuration was stored
	  * under the same key; returns null when none was set.
	  */
	 public final SLDSupplierConfiguration getSLDSupplierConfiguration() {
		 return (SLDSupplierConfiguration)getAttribute(KEY_SLD_CONFIGURATION);
	    }

	 public final void setSLDSupplierConfiguration(SLDSupplierConfiguration configuration) {
		 setAttribute(KEY_SLD_CONFIGURATION, configuration);
	    }
	 
    
}
