package com.sap.sup.admin.sldsupplier.config;

import com.sap.sup.admin.sldsupplier.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Set;

/**
 * Holds SLD Supplier configuration. 
 */
public class SLDSupplierConfiguration implements Serializable {
    
    /** serialVersionUID */
    private static final long serialVersionUID = -1300501643460699466L;
    
    /** 'is disabled' property name */
    public static final String IS_DISABLED = "com.sap.sup.admin.sldsupplier.IS_DISABLED"; 
    
    /** property nane */
    public static final String WORKING_DIR = "com.sap.sup.admin.sldsupplier.WORKING_DIR"; 
    
    /**
     * Read as an int; -1 when the property is absent.
     */
    public static final String SOFTWARE_COMPONENT_LOOKUP_LEVEL = "com.sap.sup.admin.sldsupplier.SOFTWARE_COMPONENT_LOOKUP_LEVEL";

    public static final String SERVER_COMPONENT_LOOKUP_DISABLED = "com.sap.sup.admin.sldsupplier.SERVER_COMPONENT_LOOKUP_DISABLED";

    public static final String APPLICATION_COMPONENT_LOOKUP_DISABLED = "com.sap.sup.admin.sldsupplier.APPLICATION_COMPONENT_LOOKUP_DISABLED";

    public static final String END_POINT_LOOKUP_DISABLED = "com.sap.sup.admin.sldsupplier.END_POINT_LOOKUP_DISABLED";

    public static final String CIM_MODEL_VERSION = "com.sap.sup.admin.sldsupplier.CIM_MODEL_VERSION";

    
    public static final String SLD_TRANSPORT_DISABLED = "com.sap.sup.admin.sldsupplier.SLD_TRANSPORT_DISABLED";
    
    /**Prefix for SLD files. */
    public static final String SLD_FILE_NAME_PREFIX = "com.sap.sup.admin.sldsupplier.SLD_FILE_NAME_PREFIX";

    /** settings for SLD file generation time stamp*/
    public static final String SLD_FILE_NAME_USE_TIMESTAMP = "com.sap.sup.admin.sldsupplier.SLD_FILE_NAME_USE_TIMESTAMP";
    
    /**SLD Registration Tool command */
    public static final String SLDREG_CMD = "com.sap.sup.admin.sldsupplier.SLDREG_CMD";
    /**SLD Registration Tool path */
    public static final String SLDREG_PATH= "com.sap.sup.admin.sldsupplier.SLDREG_PATH";
    /**config.xml file path */
    public static final String SLDREG_CONFIG_FILE_PATH= "com.sap.sup.admin.sldsupplier.SLDREG_CONFIG_FILE_PATH";

    
    
    /** settings for automated run*/
    public static final String SLD_SCHEDULER_DISABLED = "com.sap.sup.admin.sldsupplier.SLD_SCHEDULER_DISABLED";
    /**
     * The key string carries the same spelling as the constant name, so renaming either breaks
     * existing configuration files.
     */
    public static final String SLD_SCHEDULER_INITIAL_INTEVAL = "com.sap.sup.admin.sldsupplier.SLD_SCHEDULER_INITIAL_INTEVAL";
    public static final String SLD_SCHEDULER_INTERVAL = "com.sap.sup.admin.sldsupplier.SLD_SCHEDULER_INTERVAL";
    
    /**use SLD web generator*/
    public static final String USE_SLD_WEB_GENERATOR = "com.sap.sup.admin.sldsupplier.USE_SLD_WEB_GENERATOR";
    /**servlet url*/
    public static final String SLD_SERVLET_URL = "com.sap.sup.admin.sldsupplier.SLD_SERVLET_URL";
    /** verbose level*/
    public static final String VERBOSE_LEVEL = "com.sap.sup.admin.sldsupplier.VERBOSE_LEVEL";
    /** enforce security*/
    public static final String ENFORCE_SECURITY = "com.sap.sup.admin.sldsupplier.ENFORCE_SECURITY";
    /** use security proxy*/
    public static final String USE_SECURITY_PROXY = "com.sap.sup.admin.sldsupplier.USE_SECURITY_PROXY";
    /** user name*/
    public static final String USER_NAME = "com.sap.sup.admin.sldsupplier.USER_NAME";

    /**
     * System id property; no trimming applies on write, only on read.
     */
    public static final String SYSTEM_ID = "com.sap.sup.admin.sldsupplier.SYSTEM_ID";
    /** host name*/
    public static final String HOST_NAME = "com.sap.sup.admin.sldsupplier.HOST_NAME";
    
    /** properties */
    private Properties properties;
    
    /**
     * Replaces any earlier properties entirely, so values set before read are lost. Every other
     * method dereferences the properties field and fails with NullPointerException until read has
     * been called.
     */
    public void read(InputStream in) throws IOException {
        properties  = new Properties();
        properties.load(in);
    }
    
    /**
     * Returns trimmed String property value from configuration properties. 
     * 
     * @param name - configuration property name.
     * @return property value.
     */
    private String getProperty(String name) {
        // Trimming means a value of only whitespace comes back as an empty string, not null, so
        // callers still treat it as configured.
        String result = properties.getProperty(name);
        if (result != null) {
            result = result.trim();
        }
        return result;
    }
    
    /** 
     * Get properties in a set of name/value pair.
     * @return the properties in a set of name/value pair.
     * 
     */
    public Set getProperties() {
        // Live view of the underlying Properties; changes through it alter this configuration.
        return properties.entrySet();
    }
    
    /**
     * Gets properties names.
     *
     * @return property names.
     */
    public Set getPropertyNames() {
        // Live key view, including keys this class has no accessor for.
        return properties.keySet();
    }
    
    /** 
     * Get system id. 
     * @return system id.
     */
    public String getSystemId() {
        return getProperty(SYSTEM_ID);
    }
    
    /**
     * Sets system id.
     *
     * @param systemId  system id
     */
    public void setSystemId(String systemId) {
        // Properties rejects null values, so passing null throws NullPointerException; the same
        // holds for every string setter here.
        properties.setProperty(SYSTEM_ID, systemId);
    }
    
    /** 
     * Get working directory. 
     * @return working directory.
     */
    public String getWorkingDir() {
        return getProperty(WORKING_DIR);
    }
    
    /**
     * Sets working directory. 
     *
     * @param workingDir String value. 
     */
    public void setWorkingDir(String workingDir) {
        properties.setProperty(WORKING_DIR, workingDir);
    }

    /**
     * Gets SLD file name prefix. 
     * 
     * @return SLD file name prefix.
     */
    public String getFileNamePrefix() {
        return getProperty(SLD_FILE_NAME_PREFIX);
    }
    
    /**
     * Sets SLD file name prefix.
     *
     * @param prefix String value. 
     */
    public void setFileNamePrefix(String prefix) {
        properties.setProperty(SLD_FILE_NAME_PREFIX, prefix);
    }

    /**
     * Gets SLD Registration Tool command. 
     * 
     * @return SLD Registration Tool command.
     */
    public String getSldRegCmd() {
        return getProperty(SLDREG_CMD);
    }
    
    /**
     * Sets SLD Registration Tool command.
     *
     * @param cmd String value. 
     */
    public void setSldRegCmd(String cmd) {
        properties.setProperty(SLDREG_CMD, cmd);
    }
    
    /**
     * Gets SLD Registration Tool path, trimmed; null when absent.
     */
    public String getSldRegPath() {
        return getProperty(SLDREG_PATH);
    }
    
    /**
     * Sets SLD Registration Tool path.
     *
     * @param path String value. 
     */
    public void setSldRegPath(String path) {
        properties.setProperty(SLDREG_PATH, path);
    }
    /**
     * Gets config.xml file path. 
     * 
     * @return config.xml file path.
     */
    public String getSldRegConfigFilePath() {
        return getProperty(SLDREG_CONFIG_FILE_PATH);
    }
    
    /**
     * Sets config.xml file path.
     *
     * @param connectFilePath String value. 
     */
    public void setSldRegConfigFilePath(String connectFilePath) {
        properties.setProperty(SLDREG_CONFIG_FILE_PATH, connectFilePath);
    }
    
    /**
     * Is supplier disabled?
     * 
     * @return true if supplier disabled.
     */
    public boolean getDisabled() {
        String str = getProperty(IS_DISABLED);
        // Absent means false; a present value is interpreted only by StringUtils.toBolean. The
        // boolean getters below follow the same rule.
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets supplier disabled.
     *
     * @param flag  - true if disabled; false otherwise. 
     */
    public void setDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(IS_DISABLED, str);
    }

    /**
     * Is supplier transport disabled?
     * 
     * @return true if supplier transport disable.
     */
    public boolean getTransportDisabled() {
        String str = getProperty(SLD_TRANSPORT_DISABLED);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets supplier transport disabled.
     *
     * @param flag  - true if disabled; false otherwise. 
     */
    public void setTransportDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(SLD_TRANSPORT_DISABLED, str);
    }
 
    
    /**
     * Returns false when the property is absent, else the parsed flag.
     */
    public boolean isEnforeSecurity() {
        String str = getProperty(ENFORCE_SECURITY);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    }   
   
    /**
     * Sets  enforce security.
     *
     * @param flag  - true if security is enforced; false otherwise. 
     */
    public void setEnforceSecurity(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(ENFORCE_SECURITY, str);
    }
    
    /**
     * Should the collector use security.
     * 
     * @return true if collector should use security.
     */
    public boolean getUseSecurityProxy() {
        String str = getProperty(USE_SECURITY_PROXY);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    }   
   
    /**
     * Sets collector should use security.
     *
     * @param flag  - true if collector should use security; false otherwise. 
     */
    public void setUseSecurityProxy(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(USE_SECURITY_PROXY, str);
    }
    
    /**
     * Returns user name.
     *
     * @return user name.
     */
    public String getUserName() {
        return getProperty(USER_NAME);
    }
    
    /**
     * Sets user name.  
     *
     * @param username String.
     */
    public void setUserName(String username) {
        properties.setProperty(USER_NAME, username);
    }


    /**
     * Is scheduler disabled?
     * 
     * @return true if scheduler disabled.
     */
    public boolean getSchedulerDisabled() {
        String str = getProperty(SLD_SCHEDULER_DISABLED);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets scheduler disabled.
     *
     * @param flag  - true if disabled; false otherwise. 
     */
    public void setSchedulerDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(SLD_SCHEDULER_DISABLED, str);
    }
 
    
    /** 
     * Get generation initial interval. 
     * @return generation initial interval. 
     */
    public long getSchedulerInitialInterval() {
        String str = getProperty(SLD_SCHEDULER_INITIAL_INTEVAL);
        // -1 marks an unconfigured interval, so callers must distinguish it from a real value; a
        // malformed value is handled only as StringUtils.toLong does.
        if (str == null) return -1;
        return StringUtils.toLong(str);
    }
    
    /**
     * Sets SLD generation initial interval. 
     *
     * @param interval long value. 
     */
    public void setSchedulerInitialInterval(long interval) {
        // Stored in decimal text form so getSchedulerInitialInterval reads it back, e.g. 3000
        // becomes "3000".
        properties.setProperty(SLD_SCHEDULER_INITIAL_INTEVAL, interval+"");
    }
    
    /** 
     * Get generation interval. 
     * @return generation interval. 
     */
    public long getSchedulerInterval() {
        String str = getProperty(SLD_SCHEDULER_INTERVAL);
        if (str == null) return -1;
        return StringUtils.toLong(str);
    }
    
    /**
     * Sets SLD generation interval. 
     *
     * @param interval long value. 
     */
    public void setSchedulerInterval(long interval) {
        properties.setProperty(SLD_SCHEDULER_INTERVAL, interval+"");
    }


    /**
     * Gets SLD servlet URL. 
     * 
     * @return SLD servlet URL.
     */
    public String getServletURL() {
        return getProperty(SLD_SERVLET_URL);
    }
    
    /**
     * Sets SLD servlet URL.
     *
     * @param url servlet URL String. 
     */
    public void setServletURL(String url) {
        properties.setProperty(SLD_SERVLET_URL, url);
    }    
    
    /**
     * Should SLD files have time stamp. 
     * 
     * @return true if SLD files should contain time stamp as a file extension.
     */
    public boolean getUseTimestamp() {
        String str = getProperty(SLD_FILE_NAME_USE_TIMESTAMP);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets should SLD files have time stamp. 
     *
     * @param flag true if SLD files should contain time stamp as a file extension.
     */
    public void setUseTimestamp(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(SLD_FILE_NAME_USE_TIMESTAMP, str);
    }
    
    /**
     * Should the SLD web generator be used. 
     * 
     * @return true if the SLD web generator should be used.
     */
    public boolean getUseSldWebGenerator() {
        String str = getProperty(USE_SLD_WEB_GENERATOR);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets should the SLD web generator be used. 
     *
     * @param flag true if the SLD web generator should be used.
     */
    public void setUseSldWebGenerator(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(USE_SLD_WEB_GENERATOR, str);
    }
    
    
    /**
     * Gets SLD software component lookup level.
     * 
     * @return SLD software component lookup level.
     */
    public int getSoftwareComponentLookupLevel() {
        String str = getProperty(SOFTWARE_COMPONENT_LOOKUP_LEVEL);
        // -1 means not configured, matching the other numeric getters.
        if (str == null) return -1;
        return StringUtils.toInt(str);
    }
    
    /**
     * Sets SLD software component lookup level.
     *
     * @param level lookup level. 
     */
    public void setSoftwareComponentLookupLevel(int level) {
        properties.setProperty(SOFTWARE_COMPONENT_LOOKUP_LEVEL, level+"");
    }    
    
    /**
     * Is application component lookup disabled? 
     * 
     * @return true if application component lookup is disabled.
     */
    public boolean getApplicationComponentLookupDisabled() {
        String str = getProperty(APPLICATION_COMPONENT_LOOKUP_DISABLED);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets application component lookup disabled. 
     *
     * @param flag true if application component lookup is disabled.
     */
    public void setApplicationComponentLookupDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(APPLICATION_COMPONENT_LOOKUP_DISABLED, str);
    }
    
    /**
     * Is server component lookup disabled? 
     * 
     * @return true if server component lookup is disabled.
     */
    public boolean getServerComponentLookupDisabled() {
        String str = getProperty(SERVER_COMPONENT_LOOKUP_DISABLED);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets server component lookup disabled. 
     *
     * @param flag true if server component lookup is disabled.
     */
    public void setServerComponentLookupDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(SERVER_COMPONENT_LOOKUP_DISABLED, str);
    }
    
    /**
     * Is end point lookup disabled? 
     * 
     * @return true if end point lookup is disabled.
     */
    public boolean getEndPointLookupDisabled() {
        String str = getProperty(END_POINT_LOOKUP_DISABLED);
        if (str == null) return false;
        return StringUtils.toBolean(str);
    } 
    
    /**
     * Sets end point lookup disabled. 
     *
     * @param flag true if end point lookup is disabled.
     */
    public void setEndPointLookupDisabled(boolean flag) {
        String str = StringUtils.toString(flag);
        properties.setProperty(END_POINT_LOOKUP_DISABLED, str);
    }
    
    /**
     * Gets verbose level. 
     * 
     * @return verbose level, or -1 if not configured.
     */
    public int getVerboseLevel() {
        String str = getProperty(VERBOSE_LEVEL);
        // The -1 default is passed on unchanged by createSLDTransporter, so the transporter may
        // receive a level outside the VerboseLevel constants.
        if (str == null) return -1;
        return StringUtils.toInt(str);
    } 
    
    /**
     * Sets verbose level. 
     *
     * @param level verbose level.
     */
    public void setVerboseLevel(int level) {
        properties.setProperty(VERBOSE_LEVEL, level+"");
    }
    
    
    /**
     * Gets CIM model version, or -1 if not configured.
     */
    public int getCimModelVersion() {
        String str = getProperty(CIM_MODEL_VERSION);
        if (str == null) return -1;
        return StringUtils.toInt(str);
    } 
    
    /**
     * Sets CIM model version. 
     *
     * @param version CIM model version.
     */
    public void setCimModelVersion(int version) {
        properties.setProperty(CIM_MODEL_VERSION, version+"");
    }
    
    
    /**
     * Gets host name, trimmed; null when absent.
     */
    public String getHostName() {
        return getProperty(HOST_NAME);
    }

    /**
     * Sets host name.
     *
     * @param hostName String.
     */
    public void setHostName(String hostName) {
        properties.setProperty(HOST_NAME, hostName);
    }
    
    /**
     * Builds a multi-line name=value dump for logging with one entry per line, using getter
     * results, so defaults (false, -1, null) appear instead of raw text. The user name is
     * included; host name and server component lookup setting are not.
     */
    public String toLog() {
        StringBuffer sb = new StringBuffer();
        sb.append(SLDSupplierConfiguration.IS_DISABLED);
        sb.append("=");
        sb.append(getDisabled());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.WORKING_DIR);
        sb.append("=");
        sb.append(getWorkingDir());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_FILE_NAME_PREFIX);
        sb.append("=");
        sb.append(getFileNamePrefix());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.ENFORCE_SECURITY);
        sb.append("=");
        boolean enforce_security = isEnforeSecurity();
        // Written via StringUtils.toString, while several other flags are appended as Java
        // booleans, so the text form of flags may differ between lines.
        sb.append(StringUtils.toString(enforce_security));
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.USE_SECURITY_PROXY);
        sb.append("=");
        boolean collector_security = getUseSecurityProxy();
        sb.append(StringUtils.toString(collector_security));
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_TRANSPORT_DISABLED);
        sb.append("=");
        sb.append(getTransportDisabled());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLDREG_CMD);
        sb.append("=");
        sb.append(getSldRegCmd());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLDREG_PATH);
        sb.append("=");
        sb.append(getSldRegPath());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLDREG_CONFIG_FILE_PATH);
        sb.append("=");
        sb.append(getSldRegConfigFilePath());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.USER_NAME);
        sb.append("=");
        sb.append(getUserName());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_SCHEDULER_DISABLED);
        sb.append("=");
        sb.append(getSchedulerDisabled());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_SCHEDULER_INITIAL_INTEVAL);
        sb.append("=");
        sb.append(getSchedulerInitialInterval());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_SCHEDULER_INTERVAL);
        sb.append("=");
        sb.append(getSchedulerInterval());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_SERVLET_URL);
        sb.append("=");
        sb.append(getServletURL());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SLD_FILE_NAME_USE_TIMESTAMP);
        sb.append("=");
        boolean use_timestamp = getUseTimestamp();
        sb.append(StringUtils.toString(use_timestamp));
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.USE_SLD_WEB_GENERATOR);
        sb.append("=");
        sb.append(getUseSldWebGenerator());
        sb.append(StringUtils.NL);
        sb.append(SLDSupplierConfiguration.SOFTWARE_COMPONENT_LOOKUP_LEVEL);
        sb.append("=");
        sb.append(getSoftwareComponentLookupLevel());
        sb.append(StringUtils.NL);
        
        sb.append(SLDSupplierConfiguration.APPLICATION_COMPONENT_LOOKUP_DISABLED);
        sb.append("=");
        boolean application_component_lookup_disabled = getApplicationComponentLookupDisabled();
        sb.append(StringUtils.toString(application_component_lookup_disabled));
        sb.append(StringUtils.NL);
        
        sb.append(SLDSupplierConfiguration.END_POINT_LOOKUP_DISABLED);
        sb.append("=");
        boolean end_point_lookup_disabled = getEndPointLookupDisabled();
        sb.append(StringUtils.toString(end_point_lookup_disabled));
        sb.append(StringUtils.NL);
        
        sb.append(SLDSupplierConfiguration.CIM_MODEL_VERSION);
        sb.append("=");
        sb.append(getCimModelVersion());
        sb.append(StringUtils.NL);
        
        sb.append(SLDSupplierConfiguration.VERBOSE_LEVEL);
        sb.append("=");
        sb.append(getVerboseLevel());
        sb.append(StringUtils.NL);
        
        sb.append(SLDSupplierConfiguration.SYSTEM_ID);
        sb.append("=");
        sb.append(getSystemId());
        sb.append(StringUtils.NL);
        return sb.toString();
       
    }
}
