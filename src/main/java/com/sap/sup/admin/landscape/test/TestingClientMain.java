/*
 * Command-line example that prints the dummy landscape as a text tree. It shows the first
 * solution, then its system landscapes, products, main instances, components, component instances
 * and each instance's config stores. Each level is indented further and drawn with a '|' connector
 * line followed by a '+---' line. Only a RetrieveException is caught, and its stack trace is
 * printed; the walk stops at the point where it was thrown.
 */
package com.sap.sup.admin.landscape.test;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;

import java.util.Collection;
import java.util.Iterator;

public class TestingClientMain {
	
	/**
	 * To show how the System Landscape can be used.
	 */
	public static void main(String[] args) {
		try {
			AbstractSolutionLandscapeFactory _landscapeFactory = 
				SolutionLandscapeFactory.newInstance(SolutionLandscapeFactory.DUMMY_IMPL);
			
			Collection _solutions = _landscapeFactory.getAllSolutions();
			//Don't consider the case when _solutions.size() is more than 1
			ISolution _solution = (ISolution)_solutions.iterator().next();
			System.out.println("Solution Name:" + _solution.getName());
			
			for(Iterator _ite = _solution.getSystemLandscapes().iterator(); _ite.hasNext();){
				ISystemLandscape _systemland = (ISystemLandscape)_ite.next();
				// Every node is printed as two lines, a '|' connector and a '+---' label, with the
				// indent growing at each deeper level.
				System.out.println("    |   ");
				System.out.println("    +---SystemLandscape:" + _systemland.getName());
				
				for ( Iterator _ite2 = _systemland.getProducts().iterator(); _ite2.hasNext(); ) {
					IProduct _product = (IProduct)_ite2.next();
					System.out.println("         |   ");				
					System.out.println("         +---Product:" + _product.getName() +
									   " - SID:" + _product.getSid() +
									   " - InstallNr=" + _product.getInstnr());
				
					for ( Iterator _ite3 = _product.getMainInstances().iterator(); _ite3.hasNext(); ) {
						IMainInstance _mainInstance = (IMainInstance)_ite3.next();
						System.out.println("            |   ");				
						System.out.println("            +---MainInstance:" + _mainInstance.getName() +
										   " - Host:" + _mainInstance.getHost() +
										   " - Path=" + _mainInstance.getPath());
						
						for(Iterator _ite4 = _mainInstance.getComponents().iterator(); _ite4.hasNext();){
							IComponent _component = (IComponent)_ite4.next();
							System.out.println("               |   ");				
							System.out.println("               +---Component Name: "+_component.getName() + " - Version:" + _component.getVersion());
							
							// Unlike the jver test, config stores are read here from each
							// component instance rather than from components or main instances.
							for ( Iterator _ite5 = _component.getInstances().iterator(); _ite5.hasNext(); ) {
								IInstance _instance = (IInstance)_ite5.next();
								System.out.println("                  |   ");				
								System.out.println("                  +--- Instance: " + _instance.getType() + " - ID:" + _instance.getNodeid());
								
								IConfigStores _configStores = _instance.getConfigStores();
								// Instances without config stores print nothing further.
								if (_configStores != null) {
									System.out.println("                     |");
									System.out.println("                     +--- ConfigStores: " + _configStores.getPath());
									for ( Iterator _ite6 = _configStores.getAllConfigStore().iterator(); _ite6.hasNext(); ) {
										IConfigStore _configStore = (IConfigStore)_ite6.next();
										System.out.println("                        |");
										System.out.println("                        +--- ConfigStore: " + _configStore.getName() +
												" - type:" + _configStore.getType() +
												" - Alias:" + _configStore.getAlias());
									}
								}
							}
						}												
					}
				}
			}
		} catch (RetrieveException ex) {
			// Only the checked RetrieveException is handled; unchecked exceptions, such as those
			// from an empty solution list or a failed cast, end main.
			ex.printStackTrace();
		}
	}
}
