package com.sap.sup.admin.scheduler.task;

/**
 * Marker interface identifying multi-host tasks.
 */
public interface MultiHostTask {

}

// EOF
