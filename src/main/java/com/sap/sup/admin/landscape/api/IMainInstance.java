package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * A main instance on a host. Host, name and path are plain values, while components and stores are
 * fetched lazily and may throw RetrieveException.
 */
public interface IMainInstance 
{
	/**
	 * Returns the hostname.
	 * 
	 * @return String
	 */
	public String getHost();
	
	/**
	 * Returns the mainIsntance name.
	 * 
	 * @return String
	 */
	public String getName();
		 
	/**
	 * Returns the path of the mainInstance.
	 * 
	 * @return String
	 */
	public String getPath();
		 
	/**
	 * Returns a Collection of all the components.
	 * 
	 * @return Collection IComponent
	 */
	public Collection getComponents() throws RetrieveException;
		
	/**
	 * Returns the IComponent identidied by aName.
	 * 
	 * @param aName
	 * @return IComponent
	 */
	public IComponent getComponent(String aName) throws RetrieveException;
		
	/**
	 * Returns the IConfistores.
	 * 
	 * @return IConfigStores
	 */
	public IConfigStores getConfigStores() throws RetrieveException;
		 
	/**
	 * Returns the Logstores.
	 *  
	 * @return ILogStores
	 */
	public ILogStores getLogStores() throws RetrieveException;
}
