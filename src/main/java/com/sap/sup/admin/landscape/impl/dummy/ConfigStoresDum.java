package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;

import java.util.Collection;
import java.util.Vector;

/**
 * The class used to define ConfigStoresDum item instance
 */
public class ConfigStoresDum implements IConfigStores {
	private String path;
	/**
	 * Holds IConfigStore objects in insertion order; getAllConfigStore returns this same Vector.
	 */
	private Vector configStoreList;
	
	/**
	 * @param aPath
	 */
	public ConfigStoresDum(String aPath) {
		this.path = aPath;
		// Empty until add is called; never null.
		this.configStoreList = new Vector();
	}

	/**
	 * Returns the path of the configstores folder.
	 */
	public String getPath() { return this.path; }
	/**
	 * Returns the list of all configstore of the folder.
	 */
	public Collection getAllConfigStore() { return this.configStoreList; }
	
	/**
	 * Adds a configstore
	 */
	public void add(IConfigStore aConfigStore) { this.configStoreList.add(aConfigStore); }
	  
}
