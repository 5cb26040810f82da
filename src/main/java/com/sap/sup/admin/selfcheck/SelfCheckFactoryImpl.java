package com.sap.sup.admin.selfcheck;

import com.sap.sup.admin.selfcheck.exception.SelfCheckInitializationException;

/**
 * Implementation of the factory for the {@link SelfCheck} library.
 */
final class SelfCheckFactoryImpl extends SelfCheckFactory {
	/** @see com.sap.sup.admin.selfcheck.SelfCheckFactory#newSelfCheck() */
	public SelfCheck newSelfCheck() throws SelfCheckInitializationException {
		// Each call builds an independent SelfCheckImpl; no instance is cached or shared between
		// callers.
		return new SelfCheckImpl();
	}
}
