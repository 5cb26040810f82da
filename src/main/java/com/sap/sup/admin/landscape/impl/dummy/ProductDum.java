package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class used to define ProductDum item instance
 */
public class ProductDum implements IProduct {
	private String name;
	private String sid;
	private String instnr;
	/**
	 * Holds IMainInstance objects in insertion order; getMainInstances returns this same Vector.
	 */
	private Vector mainInstancesList;

	
	/**
	 * @param aName
	 * @param aSid
	 * @param aInstnr
	 */
	public ProductDum(String aName, String aSid, String aInstnr) {
		this.name = aName;
		this.sid = aSid;
		this.instnr = aInstnr;
		// Created here and never reassigned, so the null check in getMainInstance always passes.
		this.mainInstancesList = new Vector();
	}
	
	/**
	 * Returns the name of the product.
	 */
	public String getName() { return this.name; }

	/**
	 * Returns the sid of the product.
	 */
	public String getSid() { return this.sid; }
	
	/**
	 * Returns the instnr of the product.
	 */
	public String getInstnr() { return this.instnr;	}
	
	/**
	 * Returns the list of all main instances of the product
	 * (collection of IMainInstance objects)
	 */
	public Collection getMainInstances() { return this.mainInstancesList; }
	
	/**
	 * Add a main instances to instances list.
	 * (collection of IMainInstance objects)
	 */
	public void add(IMainInstance aMainInstance) { this.mainInstancesList.add(aMainInstance); }

	/**
	 * Returns the main instance whose host matches the argument, or null.
	 */
	public IMainInstance getMainInstance(String aHostName) throws RetrieveException {
		// Returns the first match in insertion order, or null when none matches.
		if (this.mainInstancesList!=null) {
			Iterator _ite = this.mainInstancesList.iterator();
			while (_ite.hasNext()) {
				IMainInstance _mainInstance = (IMainInstance)_ite.next();
				if (_mainInstance.getHost().equals(aHostName)) {
					return _mainInstance;
				}
			}
		}
		return null;
	}
	
	/**
	 * The dummy keeps no parent reference; always returns null.
	 */
	public ISystemLandscape getSystemLandscape() {
		return null;
	}	  
	
}
