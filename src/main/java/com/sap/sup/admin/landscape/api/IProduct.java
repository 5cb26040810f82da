package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * A product within a system landscape, identified by name, SID and INSTNR; getSystemLandscape
 * declares no checked exception.
 */
public interface IProduct 
{
	/**
	* Returns the name of the products.
	* 
	* @return String
	*/
	public String getName();
	
	/**
	* Returns the SID of the Product.
	* 
	* @return String
	*/
	public String getSid();
	 	 
	/**
	* Returns the INSTNR.
	* 
	* @return String
	*/
	public String getInstnr();
	
	/**
	* Returns all the main instances of the products.
	* 
	* @return Collection IMainInstance
	*/
	public Collection getMainInstances() throws RetrieveException;
	
	/**
	* Returns the IMainInstances object that represents the main instance.
	* 
	* @param aHostName
	* @return IMainInstance
	*/ 
	public IMainInstance getMainInstance(String aHostName) throws RetrieveException;
	
   /**
	* Returns the ISystemLandscape object that represents the system landscape of the product.
	* 
	* @return ISystemLandscape
	*/ 
	public ISystemLandscape getSystemLandscape();
}
