/*
 * Holds the landscape objects that a self check run is applied to: an instance, a main instance, a
 * product, a solution, a system landscape and a component. Each one is a plain field that is
 * filled through its setter and read back through its getter. Nothing is set at construction. No
 * setter checks its value or ties one field to another, and the class does no locking of its own.
 */
package com.sap.sup.admin.selfcheck.context;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.IMainInstance;
import com.sap.sup.admin.landscape.api.IProduct;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;

/**
 * This is the context for a landscape self check execution which holds the objects to which
 * the selfchecks will be applied
 * 
 *
 */
public final class SelfCheckContext 
{
	/**
	 * Every field stays null until its setter is called, so a getter that runs first returns null.
	 */
	private IInstance _instance;
	private IMainInstance _mainInstance;
	private IProduct _product;
	private ISolution _solution;
	private ISystemLandscape _systemLandscape;
	private IComponent _component;


	public IInstance getInstance() 
	{
		return _instance;
	}
	
	
	public IMainInstance getMainInstance() 
	{
		return _mainInstance;
	}
	

	public IProduct getProduct() 
	{
		return _product;
	}
	

	public ISolution getSolution() 
	{
		return _solution;
	}
	
	
	public ISystemLandscape getSystemLandscape() 
	{
		return _systemLandscape;
	}
	
	public IComponent getComponent()
	{
		return _component;
	}
	
	
	
	public void setInstance(IInstance instance) 
	{
		_instance = instance;
	}
	
	
	public void setMainInstance(IMainInstance mainInstance) 
	{
		_mainInstance = mainInstance;
	}
	
	
	public void setProduct(IProduct product) 
	{
		_product = product;
	}
	
	
	public void setSolution(ISolution solution) 
	{
		_solution = solution;
	}
	
	
	public void setSystemLandscape(ISystemLandscape systemLandscape) 
	{
		_systemLandscape = systemLandscape;
	}
	
	
	public void setComponent(IComponent component)
	{
		_component = component;
	}
}
