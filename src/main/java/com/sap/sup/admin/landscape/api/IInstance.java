package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

/**
 * An instance of a component. Its config and log stores are looked up on demand and can fail with
 * RetrieveException.
 */
public interface IInstance 
{
		/**
		 * Returns the nodeid of the instance.
		 * 
		 * @return String
		 */
		public String getNodeid();

		/**
	 	* Returns the type of the instance.
		* 
		* @return String
		*/
		public String getType();
	
		/**
		 * Returns the IConfigStore identified by aName
		 * 
		 * @param aName
		 * @return IConfigStore
		 */
		public IConfigStore getConfigStoreForAlias(String aName) throws  RetrieveException;
		 
		/**
		 * Returns all the configstores of the instance in an IConfigStores object
		 * 
		 * @return IConfigStores
		 */
		public IConfigStores getConfigStores() throws RetrieveException;
		 
		/**
		 * Returns the logstores of the instance in an ILogStores object
		 * 
		 * @return ILogStores
		 */
		public ILogStores getLogStores() throws RetrieveException;
}
