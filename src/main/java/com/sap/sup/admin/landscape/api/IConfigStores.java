package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * Holds the path of a group of config stores; the stores themselves are read from the database on
 * each getAllConfigStore call.
 */
public interface IConfigStores 
{ 
	/**
	 * Returns the path of the Configstores.
	 * 
	 * @return String
	 */
	 public String getPath();
	
	/**
	 * Returns a Collection of all Configstores objects.
	 * 
	 * @return Collection IConfigStore
	 */
	public Collection getAllConfigStore() throws RetrieveException;
	 
}
