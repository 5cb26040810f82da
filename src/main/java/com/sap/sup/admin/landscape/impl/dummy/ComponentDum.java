package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.ILogStores;
import com.sap.sup.admin.landscape.exception.RetrieveException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class used to define ComponentDum item instance
 */
public class ComponentDum implements IComponent {
	private String name;
	private String version;
	/**
	 * Holds IInstance objects in insertion order; getInstances returns this same Vector, so
	 * callers see later additions.
	 */
	private Vector instancesList;
	private IConfigStores configStores;
	private ILogStores logStores;	
	
	/**
	 * @param aName
	 * @param aVersion
	 */
	public ComponentDum(String aName, String aVersion) {
		// Name and version are stored as given; null is accepted.
		this.name = aName;
		this.version = aVersion;
		// Created here and never reassigned, so the null check in getInstance always passes.
		this.instancesList = new Vector();
	}
	
	/**
	 * Returns the name of the component.
	 */
	public String getName() { return this.name; }
	
	/**
	 * Returns the version of the component.
	 */
	public String getVersion() { return this.version; }
	
	/**
	 * Returns the list of instances for the component.
	 * (collection of IInstance objects)
	 */
	public Collection getInstances() { return this.instancesList; }
	
	/**
	 * Add an instance to instances list.
	 * (collection of IInstance objects)
	 */
	public void add(IInstance aInstance) { this.instancesList.add(aInstance); }

	/**
	 * Returns the folder containing all configstores.
	 */
	public IConfigStores getConfigStores() { return this.configStores; }

	/**
	 * Sets the configstores directory to refer to.
	 */
	public void set(IConfigStores aConfigStores) { this.configStores = aConfigStores; }

	/**
	 * Returns the folder containing all logstores.
	 */
	public ILogStores getLogStores() { return this.logStores; }
	
	/**
	 * Sets the logstores directory to refer to.
	 */
	public void set(ILogStores aLogStores) { this.logStores = aLogStores; }

	/**
	 * Returns the instance whose nodeid matches the name passed as argument, or null.
	 */
	public IInstance getInstance(String aName) throws RetrieveException {
		// Returns the first match in insertion order, so a duplicate nodeid shadows later
		// instances.
		if (this.instancesList!=null) {
			Iterator _ite = this.instancesList.iterator();
			while (_ite.hasNext()) {
				IInstance _instance = (IInstance)_ite.next();
				// The stored nodeid is the receiver of equals, so a null argument simply never
				// matches, while an instance with a null nodeid throws NullPointerException.
				if (_instance.getNodeid().equals(aName)) {
					return _instance;
				}
			}
		}
		// Reached on an empty list or when no nodeid matches.
		return null;
	}	  
}
