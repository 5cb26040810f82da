package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.ILogStore;
import com.sap.sup.admin.landscape.api.ILogStores;

import java.util.Collection;
import java.util.Vector;

/**
 * The class used to define LogStoresDum item instance
 */
public class LogStoresDum implements ILogStores {
	private String path;
	/**
	 * Holds ILogStore objects in insertion order; getAllLogStore returns this same Vector.
	 */
	private Vector logStoreList;
	
	/**
	 * @param aPath
	 */
	public LogStoresDum(String aPath) {
		this.path = aPath;
		// Empty until add is called; never null.
		this.logStoreList = new Vector();
	}

	/**
	 * Returns the path of the logstores folder.
	 */
	public String getPath() { return this.path; }
	
	/**
	 * Returns the list of all logstore of the folder.
	 */
	public Collection getAllLogStore() { return this.logStoreList; }
	
	/**
	 * Adds a logstore
	 */
	public void add(ILogStore aLogStore) { this.logStoreList.add(aLogStore); }
}
