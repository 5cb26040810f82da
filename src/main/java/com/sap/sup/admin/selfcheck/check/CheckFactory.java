package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.selfcheck.exception.CheckInitializationException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * This class is used to create implementations of 
 * the {@link Check} interface based on its name. The 
 * newInstance(java.lang.String, java.util.Properties) method should be used 
 * to create new instances of the implementations of 
 * the {@link Check} interface. 
 */
public final class CheckFactory {

	/**
	 * Constants that contain the name of all 
	 * of the checks that are exposed by the Check Factory API
	 */
	public static final String FILE_SYSTEM_CHECK_TYPE = "FILESYSTEMCHECK";
	/**
	 * The key values are upper case because newInstance() upper-cases the requested type before
	 * the lookup.
	 */
	public static final String FILE_VERSION_CHECK_TYPE = "FILEVERSIONCHECK";
	/**
	 * Adding a new check type means adding a constant here and a put() in the static block below.
	 */
	public static final String PROCESS_RUN_CHECK_TYPE = "PROCESSRUNCHECK";
	
	/**
	 * The structure that maps the check types to the 
	 * check classes. 
	 */
	private static final Map selfChecks = new HashMap();
	
	/**
	 * Registers all the implementation checks that are going to be 
	 * available to the self check tool. 
	 */
	static {
		// The map is filled once when the class loads and is only read afterwards.
		selfChecks.put(FILE_SYSTEM_CHECK_TYPE, FileSystemCheck.class);
		selfChecks.put(FILE_VERSION_CHECK_TYPE, FileVersionCheck.class);		
		selfChecks.put(PROCESS_RUN_CHECK_TYPE, ProcessRunCheck.class);
	}	
	
	/**
	 * Creates a new instance of Check object of the given type. The 
	 * name of the type of the check must be one of the constants of 
	 * this class ending with the _TYPE suffix. The name of the type 
	 * of the check is independent by the case. 
	 * <br/>
	 * The check factory uses the information in the check type parameter 
	 * in order to create an instance of the implementations of the Check 
	 * interface. The check factory will wrap any exception that can be 
	 * thrown during the creation and rethrow it in a 
	 * CheckInitializationException object.  
	 * 
	 * @param checkType the type of the object to create. The parameter 
	 *  can have a value of one of the constants ending with the _TYPE 
	 *  suffix that are defined by the CheckFactory class. The value of 
	 *  the check type is independent by its case. 
	 * @param properties the properties associated with the check
	 * @return the implementation of the Check interface as specified 
	 *  by the checkType parameter
	 * @throws CheckInitializationException if the type of the check 
	 *  is not recognized as a known check type and if the check cannot 
	 *  be created (some exception has been thrown during the creation 
	 *  of the check object)
	 */
	public static Check newInstance(String checkType, Properties properties) 
		throws CheckInitializationException {
		
		// All the method parameter must be validated
		assert(checkType != null) : "The check type cannot be null!";
		// Only the type is validated here; a null properties object reaches the check constructor,
		// whose NullPointerException comes back wrapped in InvocationTargetException.
		if (checkType == null) {
			throw new NullPointerException("The check type cannot be null!");
		}
		
		// Variable that will store the implementation of 
		// the check that is created
		Check check = null;
		
		// Every reflection failure below is rethrown as CheckInitializationException with the same
		// message, so callers deal with a single checked exception.
		try {
			// Find the exact type of the check in the map of all checks 
			// that are known by the CheckFactory
			Class lookupClass = (Class)selfChecks.get(checkType.toUpperCase(Locale.ENGLISH));
			// An unknown type is thrown from inside the try, and it is not one of the caught
			// types, so it propagates unchanged.
			if (lookupClass == null) {
				throw new CheckInitializationException("The check named '" + checkType + "' has no java class associated with!");
			}
			
			// Find the constructor of the check that accepts one parameter 
			// that is the properties of the check that were read from the 
			// customizing document.  
			Constructor checkConstructor = lookupClass.getConstructor(
					new Class[] { Properties.class });

			// Create a new instance of the check and return it back to the 
			// method that requested a Check object 
			check = (Check)checkConstructor.newInstance(new Object[] {properties});
		} 
		catch (SecurityException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		} 
		catch (NoSuchMethodException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		} 
		catch (IllegalArgumentException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		} 
		catch (InstantiationException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		} 
		catch (IllegalAccessException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		} 
		catch (InvocationTargetException exc) {
			throw new CheckInitializationException("Cannot instantiate a check of type '" + checkType + "'!", exc);
		}
		
		return check;	
	}
}
