package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.ILogStores;

/**
 * The class used to define InstanceDum item instance
 */
public class InstanceDum implements IInstance {
	private String nodeid;
	private String type;
	/**
	 * Null until set(IConfigStores) is called; callers must expect null.
	 */
	private IConfigStores configStores;
	/**
	 * Null until set(ILogStores) is called; callers must expect null.
	 */
	private ILogStores logStores;
	
	/**
	 * @param aNodeid
	 * @param aType
	 */
	public InstanceDum(String aNodeid, String aType) {
		// Nodeid is the key used by ComponentDum.getInstance, so it should be non-null and unique
		// within a component.
		this.nodeid = aNodeid;
		// The factory passes "Server" or "Dispatcher"; no value is checked.
		this.type = aType;
		this.configStores = null;
		this.logStores = null;
	}

	/**
	 * Returns the nodeid of the instance.
	 */
	public String getNodeid() {	return this.nodeid;	}

	/**
	 * Returns the type of the instance: Dispatcher or Server
	 */
	public String getType() { return this.type; }
	
	/**
	 * Lookup by alias is not supported by the dummy; always returns null.
	 */
	public IConfigStore getConfigStoreForAlias(String alias) { return null; }
	
	/**
	 * Returns the folder containing all configstores.
	 */
	public IConfigStores getConfigStores() { return this.configStores; }
	
	/**
	 * Sets the configstores directory to refer to.
	 */
	public void set(IConfigStores aConfigStores) {	this.configStores = aConfigStores; }
	
	/**
	 * Returns the folder containing all logstores.
	 */
	public ILogStores getLogStores() { return this.logStores; }

	/**
	 * Sets the logstores directory to refer to.
	 */
	public void set(ILogStores aLogStores) { this.logStores = aLogStores; }
	  
}
