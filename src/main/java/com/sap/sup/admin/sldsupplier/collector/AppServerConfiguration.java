package com.sap.sup.admin.sldsupplier.collector;

/**
 * Contains application servers configuration infromation.
 * 
 * Implementation of this interface is specific per Application Server or Application Server Node.
 * 
 */
public interface AppServerConfiguration {}
