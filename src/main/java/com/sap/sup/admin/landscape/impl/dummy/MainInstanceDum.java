package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.ILogStores;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class used to define MainInstanceDum item instance
 */
public class MainInstanceDum implements IMainInstance {
	private String host;
	private String name;
	private String path;
	/**
	 * Holds IComponent objects in insertion order; getComponents returns this same Vector.
	 */
	private Vector componentsList;
	/**
	 * Null until set(IConfigStores) is called.
	 */
	private IConfigStores configStores;
	/**
	 * Null until set(ILogStores) is called.
	 */
	private ILogStores logStores;
	
	/**
	 * @param aHost
	 * @param aName
	 * @param aPath
	 */
	public MainInstanceDum(String aHost, String aName, String aPath) {
		// Stored as given, with no check on which value is host and which is name.
		this.host = aHost;
		this.name = aName;
		this.path = aPath;
		// Created here and never reassigned, so the null check in getComponent always passes.
		this.componentsList = new Vector();
	}

	/**
	 * Returns the host of the instance.
	 */
	public String getHost() { return this.host; }
	
	/**
	 * Returns the name of the instance.
	 */
	public String getName() { return this.name; }
	
	/**
	 * Returns the physical path on the server of the instance.
	 */
	public String getPath() { return this.path; }
	
	/**
	 * Returns the list of all components of the instance 
	 * (collection of IComponent objects)
	 */
	public Collection getComponents() { return this.componentsList; }
	
	/**
	 * Add a component to components list.
	 * (collection of IComponent objects)
	 */
	public void add(IComponent aComponent) { this.componentsList.add(aComponent); }
	
	/**
	 * Returns the folder containing all configstores.
	 */
	public IConfigStores getConfigStores() { return this.configStores; }

	/**
	 * Sets the configstores directory to refer to.
	 */
	public void set(IConfigStores aConfigStores) {
		this.configStores = aConfigStores;
	}

	/**
	 * Returns the folder containing all logstores.
	 */
	public ILogStores getLogStores() { return this.logStores; }
	
	/**
	 * Sets the logstores directory to refer to.
	 */
	public void set(ILogStores aLogStores) {
		this.logStores = aLogStores;
	}

	/**
	 * Returns the component whose name matches the argument, or null.
	 */
	public IComponent getComponent(String aName) throws RetrieveException {
		// Returns the first component in insertion order whose name equals the argument.
		if (this.componentsList!=null) {
			Iterator _ite = this.componentsList.iterator();
			while (_ite.hasNext()) {
				IComponent _component = (IComponent)_ite.next();
				// A component with a null name throws NullPointerException; a null argument never
				// matches.
				if (_component.getName().equals(aName)) {
					return _component;
				}
			}
		}
		// Reached on an empty list or when no name matches.
		return null;
	}
	  
}
