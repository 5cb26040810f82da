package com.sap.sup.admin.sldsupplier.data.model;

/**
 * This interface compose of -logging utilities for java collections or model
 * object in general.
 * 
 */
public interface Loggable {
	
	/**
	 * Returns the log in xml format.
	 */
	String toXMLLog();
	
	/** 
	 * Returns the log in text format
	 */
	String toLog();
}
