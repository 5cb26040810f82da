package com.sap.sup.admin.landscape.factory;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.impl.SolutionLandscapeFactoryImpl;
import com.sap.sup.admin.landscape.impl.dummy.SolutionLandscapeFactoryImplDummy;

/**
 * <p>Title: SolutionLandscapeFactory</p>
 * <p>Description: Provides instances of AbstractSolutionLandscapeFactory. </p>
 * <p>Simple Strategy Pattern with parameter, used to provide 2 different AbstractSolutionLandscapeFactory implementation. 
 */

public class SolutionLandscapeFactory
{
	/**
	 * These are not final, so reassigning them changes what newInstance selects.
	 */
	public static long DEFAULT_IMPL  = 0;
	public static long DUMMY_IMPL     = 1;

	/**
	 * Creates a AbstractSolutionLandscapeFactory. If the parameter used is the long DUMMY_IMPL a dummy implementation will be provided.
	 * Otherwise the default.
	 * */
	public static AbstractSolutionLandscapeFactory newInstance(long aImpl)
	{
		// Only an exact match with DUMMY_IMPL picks the dummy; every other value, including
		// negatives, falls through to the default.
		if(aImpl  == DUMMY_IMPL)
		{
			return new SolutionLandscapeFactoryImplDummy();
		}
		else //any number (even != DUMMY_IMPL) returns the default Implementation
		{
			return new SolutionLandscapeFactoryImpl();
		}
	}

	/**
 	 * Creates a AbstractSolutionLandscapeFactory. Returns the default Implementation.
 	 * */
	public static AbstractSolutionLandscapeFactory newInstance()
	{
		return newInstance(DEFAULT_IMPL);
	}
}
