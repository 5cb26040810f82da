/*
 * A jver test that takes a factory of the dummy implementation and walks its whole tree:
 * solutions, system landscapes, products, main instances, components, and the config stores of
 * both components and main instances. It prints each level and verifies that each element is
 * non-null. Any exception during the walk is turned into a failed verify rather than passed on. A
 * JverFlopException keeps its own message, while other exceptions report their message and class.
 * The prepare and cleanUp hooks are empty, so the test sets up no fixture of its own.
 */
package com.sap.sup.admin.landscape.test;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.tc.jtools.jver.core.JverFlopException;
import com.sap.tc.jtools.jver.framework.IJverTestAttributes;
import com.sap.tc.jtools.jver.framework.Test;

import java.util.Collection;
import java.util.Iterator;

public class Test_LocalLandscape extends Test {

	
	/**
	 * Static hook that receives the test attributes; both per-method settings are switched off for
	 * this class.
	 */
	public static void adjustTestAttributes(IJverTestAttributes pAttribs){
		pAttribs.setFixtureForMethod(false);
		pAttribs.setInstantiationForMethod(false);
	}

	public void prepare() {

	}

	public void cleanUp() {

	}
	
	
	public void testDummyLandscape() {
		boolean isTestOK = true;
		
		System.out.println("*** testDummyLandscape ***");
		
		try {
			AbstractSolutionLandscapeFactory landscapeFactory = SolutionLandscapeFactory.newInstance(SolutionLandscapeFactory.DUMMY_IMPL);
			verify(landscapeFactory != null,  "No landscape factory created!" );
			
			Collection coll = landscapeFactory.getAllSolutions();
			// Only an empty solution list counts as a failure here; empty lower levels such as
			// landscapes, products or instances just produce no output for that branch.
			verify(coll.size() > 0,  "No solution available!" );
			System.out.println("Nmb of solutions: " + coll.size());

 
		    for ( Iterator coll_it = coll.iterator(); coll_it.hasNext(); ) {
				ISolution solution = (ISolution)coll_it.next();
				verify(solution != null,  "Solution = null" );
				System.out.println("Solution: " + solution.getName());

				for (Iterator landscape_it= solution.getSystemLandscapes().iterator(); landscape_it.hasNext();) {
					ISystemLandscape landscape = (ISystemLandscape)landscape_it.next();
					verify(landscape != null,  "Landscape = null" );
					System.out.println(" Landscape: " + landscape.getName());
					
					for (Iterator product_it = landscape.getProducts().iterator(); product_it.hasNext();) {
						IProduct product = (IProduct)product_it.next();
						verify(product != null,  "Product = null" );			
						// Name, SID and install number are joined with no separator, so the values
						// run together in the output.
						System.out.println("  Product: " + product.getName() + product.getSid() + product.getInstnr());			
				  		
						for (Iterator mainInst_it = product.getMainInstances().iterator(); mainInst_it.hasNext();) {
							IMainInstance mainInst = (IMainInstance)mainInst_it.next();
							verify(mainInst != null,  "MainInstance = null" );
							System.out.println("   MainInstance: " + mainInst.getName() + mainInst.getHost() + mainInst.getPath());
							
							for (Iterator comp_it = mainInst.getComponents().iterator(); comp_it.hasNext();) {
								IComponent comp = (IComponent)comp_it.next();
								verify(comp != null,  "Component = null" );
								System.out.println("    Component: " + comp.getName() + comp.getVersion());
									
								// config stores of a component
								IConfigStores confStores = comp.getConfigStores();
								// A component may have no config stores; a null result is skipped
								// instead of verified.
								if ( confStores != null ) {
									System.out.println("     ConfigStores: " + confStores.getPath());
	
									for (Iterator confstore_it = confStores.getAllConfigStore().iterator(); confstore_it.hasNext();) {
										IConfigStore confstore = (IConfigStore)confstore_it.next();
										verify(confstore != null,  "ConfigStore = null" );
										System.out.println("      Configstore: " + confstore.getName());
									}
								}
							}
							
							
							// config stores of a main instance	
							IConfigStores confStores = mainInst.getConfigStores();
							// Main-instance config stores are printed after all of that instance's
							// components, indented one level less than the component stores.
							if ( confStores != null ) {
								System.out.println("    ConfigStores: " + confStores.getPath());
	
								for (Iterator confstore_it = confStores.getAllConfigStore().iterator(); confstore_it.hasNext();) {
									IConfigStore confstore = (IConfigStore)confstore_it.next();
									verify(confstore != null,  "ConfigStore = null" );
									System.out.println("     Configstore: " + confstore.getName());
								}
							}
															
						}
				    }
				}
				
				
			}
		} catch(JverFlopException e) {
			// The catch order is required: the specific JverFlopException must come before
			// Exception, or Java rejects the second catch as unreachable.
			verify(false, e.getMessage());
		}
		catch(Exception e) {
			verify(false, "An exception occurred: " + e.getMessage() + e.getClass().toString());
		}
		
		
		verify(isTestOK, "something is wrong"); 

	}
	
}
