package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;

/**
 * A named solution that holds system landscapes; delete removes it and reports failure as
 * DeleteSolutionException.
 */
public interface ISolution 
{
	/**
	* Returns the name of the solution.
	* 
	* @return String
	*/
	public String getName();
 
	/**
	* Returns the collection of the systemlandscapes.
	* 
 	* @return Collection ISystemLandscape
   */
   public Collection getSystemLandscapes() throws RetrieveException;
 
	/**
	* Returns the ISystemLandscape object
	* 
	* @param aName
	* @return ISystemLandscape
	*/
	public ISystemLandscape getSystemLandscape(String aName) throws RetrieveException;

	/**
	 * Failure is reported only through DeleteSolutionException.
	 */
	public void delete() throws DeleteSolutionException;
 
}
