package com.sap.sup.admin.util.database;

/**
 * <p>
 * Constants used by the <code>com.sap.sup.admin.util.database</code> package. It contains all
 * static identifiers used on this package.
 * </p>
 */
public class Constants {

    /**
     * Log category shared by the package classes when they report warnings and errors.
     */
    public static final String LOG_CATEGORY = "AdminConsole/Database";
    
    /**
     * Base name of the monitor request; method names are appended to it to label each component.
     */
    public static final String JARM_DATABASE_HANDLER = "SUP:ADMIN:DatabaseLib.DatabaseHandler";
    
    // ----------------------------------------------------- Private Constructor
    
    /**
     * This class is not supposed to be instantiated. It hasn't any state
     * or behavior associated with an instance.
     */
    private Constants() { }

}
