package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * A component of a main instance. Name and version are held in memory; instances and stores are
 * read on each call and may throw RetrieveException.
 */
public interface IComponent 
{

	/**
	* Returns the Name of the component.
	* 
	* @return String
	*/
	public String getName();
	 
	/**
	* Returns the Version of the component.
	* 
	* @return String
	*/
	public String getVersion();
	 
	/**
	* Returns all the instances of the compondent.
	* 
	* @return Collection
	*/
   public Collection getInstances() throws RetrieveException;
	 
	/**
	* Returns the instance representing the instance idetified by name.
	* 
	* @param name
	* @return IInstance
	*/  
	public IInstance getInstance(String name) throws RetrieveException;
   
	/**
	 * Returns the IConfigStores
	 * 
	 * @return IConfigStores
	 */
	public IConfigStores getConfigStores() throws RetrieveException;
  
	/**
	 * Returns the ILogStores
	 * 
	 * @return ILogStores
	 */
	public ILogStores getLogStores() throws RetrieveException;
}
