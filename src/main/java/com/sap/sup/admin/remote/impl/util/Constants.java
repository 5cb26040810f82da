package com.sap.sup.admin.remote.impl.util;

/**
* Constants used for BC management library
*/
public class Constants
{

    public final static String LOG_CATEGORY ="AdminConsole/AdminConsoleLib";

    public final static String DB_GET_PROXY_CONFIGURATION = "SELECT * FROM BC_WA_AC_PROXY";
 
    /**
     * Configuration keys for the gateway connection
     */
    public final static String AC_GWHOST = "GWHOST";
    public final static String AC_GWSERV = "GWSERV";
    public final static String AC_PROGID = "PROGID";
    /**
     * Prefix of every pool name that CcmsConnector.buildPoolName builds, followed by gateway host,
     * gateway service and host.
     */
    public final static String POOL_NAME ="WA";
    
    /**
     * Logical names
     */
    public final static String CCMS_INST_DIR="$CCMS";
    
    /**
     * Abap function parameters
     */
    public final static String ABAP_CCMS_INST_DIR="DIR_CCMS";

   

    /**
     * Private constructor so this holder of static constants is never instantiated.
     */
    private Constants()
    {
        // avoid insantiation
    }
}
