package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * A group of log stores sharing one path; the members are fetched only when getAllLogStore is
 * called.
 */
public interface ILogStores 
{
	/**
	 * Returns the path of the logstores.
	 * 
	 * @return String
	 */
	public String getPath();
 
	/**
	 * Returns a Collection of all the logstores.
	 * 
	 * @return Collection ILogStore
	 */
	public Collection getAllLogStore() throws RetrieveException;
	 
}
