package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;

/**
 * Contract for one self check built from its customizing properties; a result is only ever
 * CHECK_SUCCEEDED or CHECK_FAILED.
 */
public interface Check {

	/**
	 * The final result of a check must have only two values 
	 */
	public static final boolean CHECK_SUCCEEDED = true;
	/**
	 * The result constants are booleans, so true means no problem was found and false means a
	 * problem was found.
	 */
	public static final boolean CHECK_FAILED = false;
	
	/**
	 * @return the name of the check. Each check must 
	 *  have a name which is provided.
	 */
	public String getName();
	
	/**
	 * Used to enumerate all the properties that were used 
	 * to define this check. 
	 * 
	 * @return an array of Strings with the names of the 
	 *  properties of the check
	 */
	public String[] getPropertyNames();
	
	/**
	 * An attribute can be read only by knowing its name. If 
	 * the check doesn't have an attribute with the given name 
	 * then it will return null.
	 *  
	 * @param propertyName the name of the attribute 
	 * @return the value of the attribute identified 
	 *  by the given name or null if the property with 
	 *  the given name cannot be found
	 */
	public String getProperty(String propertyName);

	/**
	 * This function should check for the specified 
	 * condition in the current landscape and return 
	 * either CHECK_SUCCEEDED (no problem found) or 
	 * CHECK_FAILED (problem found) for the given object. 
	 * 
	 * @param context the context of the self check that is used to get data 
	 *  that is needed during the execution of the check 
	 * @return the result of the check. The returned object must have the 
	 *  information about the specific check and the message that may describe 
	 *  the result with more details.
	 */
	public CheckResult process(SelfCheckContext context);
}
