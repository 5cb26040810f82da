/*
 * Integer verbosity levels kept as constants, running from OFF at zero up to DUMP at six.
 */
package com.sap.sup.admin.sldsupplier.collector;

public class VerboseLevel  
{
    
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int VERBOSE = 3;
    public static final int DIAGNOSTIC = 4;
    public static final int DEBUG = 5;
    public static final int DUMP = 6;
    
    /**
     * Private so that the class is never instantiated.
     */
    private VerboseLevel() {
        super();
    }
}
