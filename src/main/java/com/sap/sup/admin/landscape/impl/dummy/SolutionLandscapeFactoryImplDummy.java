/*
 * Builds an in-memory sample landscape instead of reading stored data. A recognized name yields
 * one solution holding one system landscape, one product and one main instance, which carries log
 * stores and two components with instances and config stores. getSolution creates new objects on
 * every call, so callers never share state between calls. getAllSolutions reuses it to build its
 * list, while product lookup and purge do nothing.
 */
package com.sap.sup.admin.landscape.impl.dummy;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.exception.PurgeException;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * the class representing the dummy concret solution.
 */
public class SolutionLandscapeFactoryImplDummy implements AbstractSolutionLandscapeFactory {	
	
	/**
	 * Return the solution with requested name.
	 */
	public ISolution getSolution(String aName) {
		// The match ignores case, so "solutionp602" returns the same tree; a null name throws
		// NullPointerException here.
		if (aName.equalsIgnoreCase("SolutionP602")) {
			
			SolutionDum _solution = new SolutionDum("SolutionP602");
			
			SystemLandscapeDum _systemLandscape = new SystemLandscapeDum("EP_Production");
			_solution.addSystemLandscape(_systemLandscape);
			
			ProductDum _product1 = new ProductDum("SAP EP 6.0 ON WEB AS 6.20","602","00123456");
			_systemLandscape.add(_product1);
			
			MainInstanceDum _mainInstance1 = new MainInstanceDum("portal-host.example","Portal Server","C:/usr/sap/P602");
			LogStoresDum _logStores = new LogStoresDum("c:/usr/sap/server0/"); 
			LogStoreDum _logStore = new LogStoreDum("*.log") ; 
			LogStoreDum _logStore2 = new LogStoreDum("server_001.log"); 
			_logStores.add(_logStore);
			_logStores.add(_logStore2);
			_mainInstance1.set(_logStores);
			_product1.add(_mainInstance1);
			
			ComponentDum _component1 = new ComponentDum("SAP J2EE ENGINE","6.20 PathLevel 65073.20");
			InstanceDum _instance1   = new InstanceDum("538895640","Server");
			InstanceDum _instance2   = new InstanceDum("538895641","Server");
			InstanceDum _instance3   = new InstanceDum("538895642","Dispatcher");
			_component1.add(_instance1);
			_component1.add(_instance2);
			_component1.add(_instance3);
			ConfigStoresDum _configStores1 = new ConfigStoresDum("j2ee/j2ee_00/");
			// No XML document is ever set on the "xml" stores, so getXMLDocument returns null for
			// them; this properties store stays empty, so getProperty returns null for any key.
			ConfigStoreDum _configStore1   = new ConfigStoreDum("ume/UMErole.xml.bak", "xml", null);
			ConfigStoreDum _configStore2   = new ConfigStoreDum("additionalsystemproperties", "properties", null);
			_configStores1.add(_configStore1);
			_configStores1.add(_configStore2);
			_component1.set(_configStores1);
			ConfigStoresDum _configStores2 = new ConfigStoresDum("j2ee/j2ee_00/cluster/server1");
			// Only _instance1 gets config stores; the other three instances keep the null set by
			// the InstanceDum constructor, and no component or instance gets log stores.
			ConfigStoreDum _configStore3   = new ConfigStoreDum("go.bat", "txt", "JVM Parameters");
			ConfigStoreDum _configStore4   = new ConfigStoreDum("services/servlet_jsp/global-web.xml", "xml", null);
			_configStores2.add(_configStore3);
			_configStores2.add(_configStore4);
			_instance1.set(_configStores2);
			
			ComponentDum _component2 = new ComponentDum("PORTAL PLATFORM","6.0.2.2.0"); 
			InstanceDum _instance4   = new InstanceDum("538895643", "Server");
			_component2.add(_instance4);
			ConfigStoresDum _configStores3 = new ConfigStoresDum("global/config/pcd");
			ConfigStoreDum  _configStore5   = new ConfigStoreDum("pcdStartup.installer.properties", "properties", null);
			_configStores3.add(_configStore5);
			_component2.set(_configStores3);
			// These entries are still visible through _configStores3, because it holds a reference
			// to this same store object, not a copy.
			_configStore5.put("property1", "value1");
			_configStore5.put("property2", "value2");
			_configStore5.put("property3", "value3");
			
			// Components are added in this order, so getComponent checks "SAP J2EE ENGINE" before
			// "PORTAL PLATFORM".
			_mainInstance1.add(_component1);
			_mainInstance1.add(_component2);
			
			return _solution;
		} else {
			return null;
		}
	}
	
	/**
	 * Return the solutions list.
	 */
	public Collection getAllSolutions() {
		Vector _list = new Vector();
		// Each call rebuilds a fresh tree; with this name getSolution returns a solution, so the
		// list holds exactly one element.
		ISolution _solution = this.getSolution("SolutionP602");
		if (_solution!=null) {
			_list.add(_solution);
		}
		return _list;
	}

	/**
	 * Not supported by the dummy; always returns null.
	 */
	public Collection getProducts(String systemId, String installNumber) {
		// Returns null rather than an empty collection, so callers must check before iterating.
		return null;
	}
	
	/**
	 * Does nothing in the dummy.
	 */
	public void purge(Date date) throws PurgeException { }		  
}
