/*
 * Holds program-wide switches as public static fields, plus a Properties object filled from a
 * classpath resource. The code reads and sets all state statically, and the constructor does
 * nothing. loadProperties first swaps in an empty Properties object and then fills it from the
 * resource. If the resource is missing or unreadable, props stays empty or partly filled, and the
 * problem is only logged. ClusterModel calls loadProperties each time a cluster is constructed.
 */
package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DumpScanOptions {
    
    private static final Location logger =
        Location.getLocation(DumpScanOptions.dumpScanOptionsClass == null
            ? (DumpScanOptions.dumpScanOptionsClass = classForName("com.sap.sup.dumpscan.model.DumpScanOptions"))
            : DumpScanOptions.dumpScanOptionsClass);
    
    public static boolean reverseStack = false;
    //indicates if the raw threaddump file shall be collected altogether with the parsed and analyzed information
    public static boolean collect = false;
    public static boolean waitForDebug = false;
    public static boolean debugPrint = false;
    /**
     * When true, only garbage collection details are taken from the dump.
     */
    public static boolean gconly = false; //indicates whether only garbage collection information shall be parsed out of the dump
    
    public static boolean overview = true;
    
    /**
     * loadProperties reassigns this field, so code holding the old reference will not see reloaded
     * values.
     */
    public static Properties props = new Properties();
   
    public static boolean writePlainDump = false;
    public static boolean writeXlsDump = false;
    /**
     * Of the three dump writers, only CSV output is on by default.
     */
    public static boolean writeCsvDump = true;
    
    public static boolean writeRestLog = false;
    
    public static boolean javacore_only = false;
   

    public DumpScanOptions() {
    }
    
    public static void loadProperties() {
        // Starting from an empty object means a missing resource leaves props empty rather than
        // keeping earlier values.
        props = new Properties();
        // The resource is looked up through this class's own loader, with a path relative to that
        // loader's classpath roots.
        ClassLoader loader = (dumpScanOptionsClass == null
            ? (dumpScanOptionsClass = classForName("com.sap.sup.dumpscan.model.DumpScanOptions"))
            : dumpScanOptionsClass).getClassLoader();
        InputStream iprops = loader.getResourceAsStream("com/sap/sup/dumpscan/controller/threaddumpscan.properties");
        if (iprops != null) {
            try {
                // If reading fails partway, the entries loaded before the failure remain in props.
                props.load(iprops);
            }
            catch (IOException e) {
                logger.errorT("Error reading properties: " + e.getLocalizedMessage());
            }
            finally {
                // Runs whether or not load succeeded; a close failure is logged and not rethrown.
                try {
                    iprops.close();
                }
                catch (IOException e) {
                    logger.errorT("Error closing properties: " + e.getLocalizedMessage());
                }
            }
        }
        else {
            logger.errorT("Cannot read resource for properties");
        }
    }

    static Class classForName(String className) {
      	    try {
      	      return java.lang.Class.forName(className);
      	    } catch (java.lang.ClassNotFoundException e) {
      	      // A missing class becomes an unchecked Error instead of a checked exception.
      	      throw new java.lang.NoClassDefFoundError(e.getMessage());
      	    }
      	}

      	static Class dumpScanOptionsClass;
}
