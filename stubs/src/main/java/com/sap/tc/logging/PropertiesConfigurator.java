/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * It reads "<name>.severity = <level>" entries and sets the java.util.logging levels.
 */
package com.sap.tc.logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Configures the logging from properties: each "<name>.severity" key sets the severity
 * (ALL, DEBUG, PATH, INFO, WARNING, ERROR, FATAL or NONE) of the channel of that name.
 */
public class PropertiesConfigurator {

    private static final String SEVERITY = ".severity";

    private final Properties _properties;

    /**
     * @param properties the configuration
     */
    public PropertiesConfigurator(Properties properties) {
        _properties = properties;
    }

    /**
     * Applies the configuration.
     */
    public void configure() {
        for (Enumeration e = _properties.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.endsWith(SEVERITY)) {
                String name = key.substring(0, key.length() - SEVERITY.length());
                Logger.getLogger(name).setLevel(level(_properties.getProperty(key).trim()));
            }
        }
    }

    private static Level level(String severity) {
        if ("ALL".equalsIgnoreCase(severity) || "DEBUG".equalsIgnoreCase(severity)) {
            return Level.ALL;
        }
        if ("PATH".equalsIgnoreCase(severity)) {
            return Level.FINER;
        }
        if ("INFO".equalsIgnoreCase(severity)) {
            return Level.INFO;
        }
        if ("WARNING".equalsIgnoreCase(severity)) {
            return Level.WARNING;
        }
        if ("NONE".equalsIgnoreCase(severity)) {
            return Level.OFF;
        }
        return Level.SEVERE;
    }
}
