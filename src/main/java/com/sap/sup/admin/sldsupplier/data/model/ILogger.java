package com.sap.sup.admin.sldsupplier.data.model;

/**
 * This interface compose of -logging utilities for java collections or model
 * object in general.
 * 
 */
public interface ILogger {
	/**
	 * Returns the log in text format.
	 */
	String toLog(Object object);

	/**
	 * Returns the log in xml format.
	 */
	String toXMLLog(Object object);
}
