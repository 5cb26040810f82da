package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class used to define dummy item instance
 */
public class SolutionDum implements ISolution {
	
	private String name;
	/**
	 * Created here and never reassigned; getSystemLandscapes returns this same Vector.
	 */
	private Vector systemLandscapeList = new Vector();
	
	/**
	 * @param aName
	 */
	public SolutionDum(String aName) {
		this.name = aName;
	}
	
	/**
	 * Returns the name of the solution.
	 */
	public String getName() { return this.name; }
	
	/**
	 * Returns the collection of all systemlandscapes of the solution.
	 */
	public Collection getSystemLandscapes() { return this.systemLandscapeList; }
	
	/**
	 * Add a systemlandscape to the solution
	 */
	public void addSystemLandscape(ISystemLandscape systemLandscape) { this.systemLandscapeList.add(systemLandscape); } 
	
	/**
	 * Returns the systemlandscape which match the name passed as argument.
	 */
	public ISystemLandscape getSystemLandscape(String aName) throws RetrieveException { 
		// Linear search in insertion order; the first landscape with an equal name wins.
		if (this.systemLandscapeList!=null) {
			Iterator _ite = this.systemLandscapeList.iterator();
			while (_ite.hasNext()) {
				ISystemLandscape _systemLandscape = (ISystemLandscape)_ite.next();
				// A landscape with a null name throws NullPointerException; a null argument never
				// matches.
				if (_systemLandscape.getName().equals(aName)) {
					return _systemLandscape;
				}
			}
		}
		// Reached on an empty list or when no name matches.
		return null;
	}

	/**
	 * Does nothing in the dummy.
	 */
	public void delete() throws DeleteSolutionException { }
	
}
