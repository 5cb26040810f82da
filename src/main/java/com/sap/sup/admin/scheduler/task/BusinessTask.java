package com.sap.sup.admin.scheduler.task;

/**
 * Marker interface identifying business tasks.
 */
public interface BusinessTask {

}

// EOF
