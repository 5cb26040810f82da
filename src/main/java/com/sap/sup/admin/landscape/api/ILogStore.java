package com.sap.sup.admin.landscape.api;

/**
 * A single log store; only its name is exposed.
 */
public interface ILogStore 
{
	/**
 	* Returns the name of the LogStore.
 	* 
	* @return String
	*/
	public String getName();
}
