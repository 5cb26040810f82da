package com.sap.sup.admin.selfcheck;

import com.sap.sup.admin.selfcheck.exception.SelfCheckInitializationException;

/**
 * Factory for {@link com.sap.sup.admin.selfcheck.SelfCheck} objects.
 */
public abstract class SelfCheckFactory {
	/**
	 * The name of the self check factory property.
	 */
	private static final String  SELF_CHECK_FACTORY_PROP_NAME = "com.sap.sup.admin.selfcheck.factory";
	/**
	 * The name of the default self check factory.
	 */
	private static final String  DEFAULT_SELF_CHECK_FACTORY = "com.sap.sup.admin.selfcheck.SelfCheckFactoryImpl";
	
	/**
	 * Get the self check factory implementation instance configured with the system property com.sap.sup.admin.selfcheck.factory.
	 * @return The factory.
	 * @throws SelfCheckInitializationException If the object cannot be instanciated.
	 */
	public static SelfCheckFactory newInstance() throws SelfCheckInitializationException {
		// The factory class comes from the system property when set, otherwise the default
		// implementation in this package; each call creates a new factory object.
		SelfCheckFactory selfCheckFactory = null;
		String selfCheckFactoryString = System.getProperty(SELF_CHECK_FACTORY_PROP_NAME);
		
		if (selfCheckFactoryString == null) {	
			selfCheckFactoryString = DEFAULT_SELF_CHECK_FACTORY;
		}
		
		try {
			// Class.forName uses the caller's class loader and needs a public no-argument
			// constructor. A named class that is not a SelfCheckFactory fails with a
			// ClassCastException, which is not wrapped.
			selfCheckFactory = (SelfCheckFactory)Class.forName(selfCheckFactoryString).newInstance();
		} catch (InstantiationException e) {
			throw new SelfCheckInitializationException("Cannot instanciate the self check factory!", e);
		} catch (IllegalAccessException e) {
			throw new SelfCheckInitializationException("Cannot instanciate the self check factory!", e);
		} catch (ClassNotFoundException e) {
			throw new SelfCheckInitializationException("Cannot instanciate the self check factory!", e);
		}
		
		return selfCheckFactory;
	}
	
	/**
	 * Get a new instance of {@link SelfCheck}.
	 * @return A new {@link SelfCheck} instance.
	 * @throws SelfCheckInitializationException On errors.
	 */
	public abstract SelfCheck newSelfCheck() throws SelfCheckInitializationException;
}
