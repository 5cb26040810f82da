/*
 * Stand-in for the maker's application configuration service
 * (com.sap.engine.services.configuration.appconfiguration), which can't be had.
 * The server binds one instance under "ApplicationConfiguration"; it holds the properties
 * read from one properties file.
 */
package com.sap.engine.services.configuration.appconfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Hands out the application's properties.
 */
public class ApplicationConfigHandlerFactory {

    private final Properties _properties = new Properties();

    /**
     * Reads the application's properties.
     * @param location the properties file
     * @throws IOException if the file can't be read
     */
    public ApplicationConfigHandlerFactory(URL location) throws IOException {
        final InputStream in = location.openStream();
        try {
            _properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * @return the application's properties
     */
    public Properties getApplicationProperties() {
        return _properties;
    }
}
