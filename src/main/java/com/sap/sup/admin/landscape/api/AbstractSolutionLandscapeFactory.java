package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.PurgeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Date;

/**
 * Entry point to the landscape tree: solutions, then system landscapes, then products.
 * Implementations come from SolutionLandscapeFactory.newInstance.
 */
public interface AbstractSolutionLandscapeFactory 
{
	/**
	 * Gets the Solution identified by aName
	 * @param aName
	 * @return ISolution
	 */
	public ISolution getSolution(String aName) throws RetrieveException;


	/**
	 *Returns a collection of all method solitions objects aviable
	 * @return Collection ISolution
	 */
   public Collection getAllSolutions() throws RetrieveException;

	/**
	 * Returns a Collection of all method products objects
	 * @return Collection IProduct
	 */
   public Collection getProducts(String systemId, String installNumber) throws RetrieveException;

   /**
    * Takes a backup time; any failure is reported as a PurgeException rather than a
    * RetrieveException.
    */
   public void purge(Date backupTime)throws PurgeException;

}
