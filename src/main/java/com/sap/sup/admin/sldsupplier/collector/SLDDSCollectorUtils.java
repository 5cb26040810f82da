package com.sap.sup.admin.sldsupplier.collector;

import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.sldreg.SLDTransporter;

import java.io.IOException;

/**
 * Supplier collector utils.
 * 
 */
public class SLDDSCollectorUtils {
    
    /**
     * Creates SLD trasnporter. 
     * 
     * Sets all values as they configured.
     * 
     * @param configuration - SLD supplier configuration.
     * @return newly created SLD transporter. 
     * @exception IOException if an input or output error occurs. 
     */
    public static SLDTransporter createSLDTransporter(SLDSupplierConfiguration configuration)
    throws IOException {
        // Only settings present in the configuration override the transporter's own defaults;
        // absent (null) string properties leave them untouched.
        SLDTransporter transporter = new SLDTransporter();
        String workingDir = configuration.getWorkingDir();
        if (workingDir != null) {
            transporter.setWorkingDir(workingDir);
        }
        String sldFilePrefix = configuration.getFileNamePrefix();
        if (sldFilePrefix != null) {
            transporter.setSldFileNamePrefix(sldFilePrefix);
        }
        String sldRegCmd = configuration.getSldRegCmd();
        if (sldRegCmd != null) {
            transporter.setSldRegCommand(sldRegCmd);
        }
        String sldRegPath = configuration.getSldRegPath();
        if (sldRegPath != null) {
            transporter.setSldRegPath(sldRegPath);
        }
        String sldRegConfigFilePath = configuration.getSldRegConfigFilePath();
        if (sldRegConfigFilePath != null) {
            transporter.setConfigFilePath(sldRegConfigFilePath);
        }
        // use time stamp
        boolean useTimestamp = configuration.getUseTimestamp();
        // Boolean and int settings are always applied, so an absent timestamp flag sets false and
        // an absent verbose level passes -1.
        transporter.setUseTimestamp(useTimestamp);
        // verbose level
        int verbose = configuration.getVerboseLevel();
        transporter.setVerbose(verbose);
        return transporter;
    }
}
