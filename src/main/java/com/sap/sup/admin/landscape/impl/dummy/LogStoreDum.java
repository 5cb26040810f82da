package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.ILogStore;

/**
 * The class used to define LogStoreDum item instance
 */
public class LogStoreDum implements ILogStore {
	private String name;
	
	/**
	 * @param aName
	 */
	public LogStoreDum(String aName) {
		// Used as a file name or a pattern such as "*.log"; stored as given.
		this.name = aName;
	}

	/**
	 * Returns the name of the logstore.
	 */
	public String getName() { return this.name; }
	  	  
}
