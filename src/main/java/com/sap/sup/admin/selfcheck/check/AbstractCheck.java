package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.exception.InvalidPropertiesFileException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.EnvironmentVariableNotFoundException;
import com.sap.sup.admin.selfcheck.exception.InvalidCheckParameterException;
import com.sap.sup.admin.util.log.Log;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Base for every check: the check is defined only by its Properties, which drive its name,
 * equality, hash code and text form, and process() runs initParameters() before processImpl().
 */
abstract class AbstractCheck implements Check {

	/**
	 * Creates a new abstract check instance.
	 * @param properties the properties of the check in the customizing document. 
	 * One of the properties is the name of the check. This value cannot be null! 
	 */
	public AbstractCheck(Properties properties) {
		// The assert fires only when assertions are enabled; the explicit throw below keeps the
		// rule in force when they are off.
		assert(properties != null) : "A check object must have one property at least!"; 
		if (properties == null) {
			throw new NullPointerException("A check object must have one property at least!");
		}
		
		// The "Name" key is required because getName() and the error logging in process() read it.
		assert(properties.getProperty("Name") != null) : "The name of a check cannot be null!"; 
		if (properties.getProperty("Name") == null) {
			throw new NullPointerException("The name of a check cannot be null!");
		}
		
		_properties = properties;		
	}
	
	/**
	 * @see Check#getPropertyNames()
	 */
	public String[] getPropertyNames() {
		// An empty property set gives null here, not an empty array, so callers must test for
		// null.
		String[] propertyNames = null;
		
		// Get all the property names of the check
		Set keys = _properties.keySet();

		// Adds all the keys to the result array. 
		if (keys.size() > 0) {
			propertyNames = (String[])keys.toArray(new String[keys.size()]);
		}
		
		return propertyNames;
	}
	
	/**
	 * @see Check#getName()
	 */
	public String getName() {
		return _properties.getProperty("Name");
	}

	/**
	 * @see Check#getProperty(java.lang.String)
	 */
	public String getProperty(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * This method is the common processing entry for all the checks. It 
	 * initializes the parameters of the check and then runs the check 
	 * implementation. Exceptions thrown while the parameters are initialized 
	 * are packaged into a failed CheckResult object. 
	 * 
	 * @see Check#process(SelfCheckContext)
	 */
	public final CheckResult process(SelfCheckContext context) {
		
		// The outer catch takes anything other than InvalidCheckParameterException, including
		// runtime exceptions, so that initialisation never throws out of process(); only this path
		// is logged.
		try {
			try {
				// Initialize the parameters of the check. If this function fails 
				// then the check should return as failed and with an error message 
				// that says that the parameters of the check were invalid
				initParameters(context);
			} 
			catch (InvalidCheckParameterException exc) {
				// Invalid parameters are an expected outcome, so the failure is reported without
				// logging.
				return new CheckResult(this, Check.CHECK_FAILED, exc.getMessage());
			}
		} 
		catch (Exception exc) {
			// In case that an unexpected exception occurred during the 
			// initialization of the parameters then the check must return as  
			// failed and the error should be also logged
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"An unexpected exception occurred while processing the check '" 
					+ getName() + "'!", exc);
			
			return new CheckResult(this, Check.CHECK_FAILED, exc.getMessage());
		}

		// If the parameters are initialized correctly then the 
		// processing of the check implementation can be started 
		return processImpl(context);
	}
	
	/**
	 * This function must be implemented by all classes that represent a 
	 * check. This should be the place where the actual job of the check 
	 * is done. 
	 * 
	 * @param context the context of the self check that is used to get data 
	 *  that is needed during the execution of the check 
	 * @return the result of the check. The returned object must have the 
	 *  information about the specific check and the message that may describe 
	 *  the result with more details.
	 */
	protected abstract CheckResult processImpl(SelfCheckContext context);
	
	/**
	 * This method is used to make sure that all the parameters that are 
	 * needed by the specific implementation of the check are available 
	 * and correct. If the parameters are valid then the method completes 
	 * normally. If there are invalid parameters then an exception is 
	 * thrown with details about the invalid parameter. 
	 * 
	 * @param context the context of the self check that is used to get data 
	 *  that is needed during the initialization of the check parameters 
	 * @exception InvalidCheckParameterException if there is an invalid 
	 *  parameter that is needed by the check in order to process.
	 */	
	protected abstract void initParameters(SelfCheckContext context) 
		throws InvalidCheckParameterException;	
	
	/**
	 * This function will compare two check objects based on their 
	 * properties. If the object to compare is not a check then 
	 * it will return false.
	 *  
	 * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// The argument is tested against Check but cast to AbstractCheck, so any other Check
		// implementation passed here throws ClassCastException.
		boolean result = false;
		
		// Compares the properties of the checks only if 
		// the other object is a check
		if ((object != null) && (object instanceof Check)) {
			// Two checks with identical properties are equal whatever their concrete class, which
			// is what lets CheckGroup drop duplicate definitions.
			result = _properties.equals(((AbstractCheck)object)._properties);
		}
		
		return result;
	}

	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return _properties.hashCode();
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return _properties.toString();
	}	
	
	/**
	 * This method will take a string and will replace all the occurrences 
	 * of environment variables with their values. The expected pattern of 
	 * an environment variable is ${variable_name}. If a variable cannot 
	 * be found then an exception is thrown.
	 * 
	 * @param data the string to parse 
	 * @param context the context of the self check that is used to get data 
	 *  that can be used to resolve the environment variable 
	 * @return a copy of the given string with the environment variables 
	 *  replaced with their values.
	 * @throws EnvironmentVariableNotFoundException if one of the environment 
	 *  variables in the string to parse could not be found
	 */
	protected String parseString(String data, SelfCheckContext context) 
		throws EnvironmentVariableNotFoundException {
		
		// Create a string buffer from the given string for the 
		// string manipulations 
		StringBuffer bufferToParse = new StringBuffer(data);
		
		// Each "${name}" is replaced in place and the search resumes at the start of the inserted
		// value, so a value that itself contains "${...}" is expanded again. For example
		// "${J2EE_PATH}/lib" with value "/usr/sap" becomes "/usr/sap/lib".
		final String BEGINNING_SEQUENCE = "${";
		final String ENDING_SEQUENCE = "}";
		
		// Locate an environment variable start sequence in the string
		int environmentVariableBegin = bufferToParse.indexOf(BEGINNING_SEQUENCE);
		
		// Loop for all the environment variables
		while (environmentVariableBegin != -1) {
			
			// Look for an ending sequence of an environment variable
			int environmentVariableEnd = 
				bufferToParse.indexOf(ENDING_SEQUENCE, environmentVariableBegin);
			
			// Make sure that a valid environment variable was located in the string.  
			// If the ending sequence could not be found then probably it is not a 
			// valid environment variable
			if (environmentVariableEnd != -1) {
				
				// As soon as the boundaries of the environment variable have been 
				// established it is time to take its name 
				String environmentVariableName = 
					bufferToParse.substring(environmentVariableBegin + BEGINNING_SEQUENCE.length(), 
							environmentVariableEnd);
				
				// Replace the environment variable with its value 
				bufferToParse.replace(environmentVariableBegin, environmentVariableEnd + 1, 
						getEnvironmentVariable(environmentVariableName, context));
				
			}
			else {
				// The environment variable is not valid so let's move beyond it
				environmentVariableBegin += BEGINNING_SEQUENCE.length();
			}
			
			// Continue the search for environment variables
			environmentVariableBegin = bufferToParse.indexOf(BEGINNING_SEQUENCE, environmentVariableBegin);
		}
		
		// A "${" with no closing "}" later in the string is kept as literal text.
		return bufferToParse.toString();
	}
	
	/**
	 * This method will take a string and tries to find its value. It will query 
	 * the landscape API to get the value for the environment variable.
	 * 
	 * @param environmentVariableName the name of the environment variable 
	 * @param context the context of the self check that is used to get data 
	 *  that can be used to resolve the environment variable 
	 * @return the value for the environment variable with the given name
	 * @throws EnvironmentVariableNotFoundException if the value of the 
	 *  environment variable could not be found
	 */
	private String getEnvironmentVariable(String environmentVariableName, SelfCheckContext context) 
		throws EnvironmentVariableNotFoundException {

		// Used to store the value of the environment variable that will be returned 
		String environmentVariableValue = null;
		// Held outside the try so that the InvalidPropertiesFileException message can name the
		// store being read.
		IConfigStore configStore = null;
		
		// J2EE_PATH is the only name that is resolved; any other name falls through with a null
		// value and fails below.
		if (environmentVariableName.equals("J2EE_PATH")) {
			
			try {
				// Get the J2EE engine component from the context of the 
				// self check, get the config store named bootstrap.properties 
				// and get its install.dir property as value of the environment variable
				
				IComponent component = 
					context.getComponent();

				if (component != null) {
					// Only the first store whose name matches, ignoring case, is used; a store
					// without install.dir leaves the value null.
					for (Iterator it = component.getConfigStores().getAllConfigStore().iterator(); it.hasNext(); ) {
						configStore = (IConfigStore)it.next();
						
						if (configStore.getName().equalsIgnoreCase("cluster/bootstrap/bootstrap.properties")) {
							environmentVariableValue = 
								configStore.getProperties().getProperty("install.dir");
							break;
						}
					}
				}
			} 
			catch (RetrieveException exc) {
				throw new EnvironmentVariableNotFoundException(
						"An error occurred while using the landscape API! " + 
						"Cannot find the value of the 'J2EE_PATH'!", exc);
			} 
			catch (InvalidPropertiesFileException exc) {
				throw new EnvironmentVariableNotFoundException(
						"The ConfigStore named '" + 
						configStore.getName() + "' has an invalid type! " + 
						"Cannot find the value of the '" + 
						"J2EE_PATH" + "'!", exc);
			}
		}

		// If there is no value for the environment variable then throw an exception
		if (environmentVariableValue == null) {
			// The message always names J2EE_PATH, even when a different variable was asked for.
			throw new EnvironmentVariableNotFoundException(
					"The value for the environment variable 'J2EE_PATH' " + 
					"cannot be found!");
		}

		return environmentVariableValue;
	}
	
	/**
	 * Contains the properties of the check 
	 */
	private Properties _properties;
}
