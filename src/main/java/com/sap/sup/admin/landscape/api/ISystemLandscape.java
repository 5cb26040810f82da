package com.sap.sup.admin.landscape.api;

import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Date;

/**
 * A system landscape belonging to one solution. Most accessors read stored data and throw
 * RetrieveException; delete reports failure separately.
 */
public interface ISystemLandscape {

   /** 
    * returns the Name of the System landscape
    * 
    * @return String
    */
   public String getName();
    
   /** 
	* returns the creation date of the SystemLandscape
	*  
	* @return Date
	*/
   public Date getCreated() throws RetrieveException;
    
   /** 
	* returns the crc of the SystemLandscape
	*  
        *@return String
	*/
   public String getCrc() throws RetrieveException;
    
   /** 
	* returns all products of all systems for the SystemLandscape object
	* 
	*@return Collection IProduct
	*/
   public Collection getProducts()  throws RetrieveException;
    
   /** 
	* returns the product of the product which matches the sid, instnr and name
	*
	* @param name 
	* @param sid 
	* @param instnr  
	* @return IProduct
	*/
   public IProduct getProduct(String name, String sid, String instnr) throws RetrieveException;

   /**
    * Gives the owning solution; declares no checked exception, unlike the other accessors.
    */
   public ISolution getSolution();
		    
   /**
    * Deletes the systemlandscape.
	*/
   public void delete()  throws DeleteLandscapeException;
}
