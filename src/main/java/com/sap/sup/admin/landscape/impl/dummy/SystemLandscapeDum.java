package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class used to define SystemLandscapeDum item instance
 */
public class SystemLandscapeDum implements ISystemLandscape {
	private String name;
	/**
	 * Holds IProduct objects in insertion order; getProducts returns this same Vector.
	 */
	private Vector productsList = new Vector();
		
	/**
	 * @param aName
	 */
	public SystemLandscapeDum(String aName) {
		this.name = aName;
	}
	
	/**
	 * Returns the name of the system landscape.
	 */
	public String getName() { return this.name; }
	
	/**
	 * Returns the current time as creation date of the system landscape.
	 */
	public Date getCreated() throws RetrieveException { return new Date(System.currentTimeMillis()); }

	/**
	 * Returns a fixed crc of the system landscape.
	 */
	public String getCrc() throws RetrieveException { return "0123456789"; }

	/**
	 * Returns the list of all products of the landscape.
	 * (collection of IProduct objects)
	 */
	public Collection getProducts() { return this.productsList; }
	
	/**
	 * Add a product to products list.
	 * (collection of IProduct objects)
	 */
	public void add(IProduct aProduct) { this.productsList.add(aProduct); } 
	
	/**
	 * Returns the product matching name, sid and instnr, or null.
	 */
	public IProduct getProduct(String aName, String aSid, String aInstnr) throws RetrieveException {
		// Always true because productsList is initialised at declaration and never reassigned.
		if (this.productsList!=null) {
			Iterator _ite = this.productsList.iterator();
			while (_ite.hasNext()) {
				IProduct _product = (IProduct)_ite.next();
				// All three keys must match exactly; matching is case-sensitive, and a product
				// with a null field throws NullPointerException.
				if ((_product.getName().equals(aName)) &&
					(_product.getSid().equals(aSid)) &&
					(_product.getInstnr().equals(aInstnr))) {
					return _product;
				}
			}
		}
		// Reached on an empty list or when no product matches all three keys.
		return null;
	}

	/**
	 * Does nothing in the dummy.
	 */
	public void delete() throws DeleteLandscapeException {}
	
	/**
	 * The dummy keeps no parent reference; always returns null.
	 */
	public ISolution getSolution() {
		return null;
	}		  
}
