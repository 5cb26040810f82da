/*
 * Builds an SLDSupplierConfiguration from one of three sources: the properties file named by
 * SLD_SUPPLIER_PROPERTIES_FILE looked up through Loader, a URL, or a stream supplied by the
 * caller. The public load methods delegate to protected read methods that subclasses can override,
 * and in this class every path ends in readConfigurationFromStream, which creates a fresh
 * configuration and lets it parse the stream. A missing stream is logged as severe and raised as
 * NullPointerException, not IOException. When FINE logging is enabled, the configuration's toLog
 * text is written to the log after loading.
 */
package com.sap.sup.admin.sldsupplier.facade;

import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.utils.Loader;
import com.sap.sup.admin.sldsupplier.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaseSLDDataSupplierConfigurationManager {

	/**
	 * Resource name passed to Loader for the class-path lookup and quoted in the log and error
	 * messages.
	 */
	public static final String SLD_SUPPLIER_PROPERTIES_FILE = "sldDataSupplier.properties";

	public SLDSupplierConfiguration loadConfigurationFromClassPath()
			throws IOException {
		return readConfigurationFromClassPath();
	}

	public SLDSupplierConfiguration loadConfigurationFromURL(String url)
			throws IOException {
		return readConfigurationFromURL(url);
	}

	/**
	 * The caller keeps ownership of the stream: this method never closes it, unlike the class-path
	 * and URL readers, which open and close their own streams.
	 */
	public SLDSupplierConfiguration loadConfigurationFromStream(InputStream in)
			throws IOException {
		Logger log = Logger.getLogger(this.getClass().getName());
		if (in == null) {
			log.severe("SLD Data Supplier properties file  ["
					+ SLD_SUPPLIER_PROPERTIES_FILE
					+ "] not found on the stream. "
					+ "Check whethere the file exists in the SLD-DS deployment directory. "
					+ "See SLD-DS guide (SAP Note 1508421/1482727) for details.");
			// NullPointerException is unchecked, so it escapes the declared IOException and
			// reaches callers that only catch IOException.
			throw new NullPointerException("SLD Data Supplier properties file  ["
					+ SLD_SUPPLIER_PROPERTIES_FILE
					+ "] not found. "
					+ "Check whethere the file exists in the SLD-DS deployment directory. "
					+ "See SLD-DS guide (SAP Note 1508421/1482727) for details.");

		}
		// Parsing errors raised by the configuration's read propagate unchanged, and nothing is
		// logged in that case.
		SLDSupplierConfiguration configuration = readConfigurationFromStream(in);
		if (log.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();
			sb.append("[SLDDataSupplierConfigurationManager] created SLD Supplier Configuration from stream ["
					+ in + "]:");
			sb.append(StringUtils.NL);
			sb.append(configuration.toLog());
			log.fine(sb.toString());
		}
		return configuration;
	}

	protected SLDSupplierConfiguration readConfigurationFromClassPath()
			throws IOException {
		Logger log = Logger.getLogger(this.getClass().getName());
		SLDSupplierConfiguration configuration = null;
		// A null result means the resource was not found and is handled below.
		InputStream in = Loader.getResourceAsStream(SLD_SUPPLIER_PROPERTIES_FILE);
		if (in == null) {
			log.severe("SLD Data Supplier properties file  ["
					+ SLD_SUPPLIER_PROPERTIES_FILE
					+ "] not found on the classpath. "
					+ "Check whethere the file exists in the SLD-DS deployment directory. "
					+ "See SLD-DS guide (SAP Note 1508421/1482727) for details.");
			throw new NullPointerException("SLD Data Supplier properties file  ["
					+ SLD_SUPPLIER_PROPERTIES_FILE
					+ "] not found. "
					+ "Check whethere the file exists in the SLD-DS deployment directory. "
					+ "See SLD-DS guide (SAP Note 1508421/1482727) for details.");

		}
		// The stream is opened here, so it is closed in finally even when parsing throws.
		try {
			configuration = readConfigurationFromStream(in);
		} finally {
			in.close();
		}
		if (log.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();

			sb.append("[SLDDataSupplierConfigurationManager] created SLD Supplier Configuration from"
					+ " WAR [" + SLD_SUPPLIER_PROPERTIES_FILE + "]:");

			sb.append(SLD_SUPPLIER_PROPERTIES_FILE);
			sb.append(StringUtils.NL);
			sb.append(configuration.toLog());
			log.fine(sb.toString());
		}
		return configuration;

	}

	/**
	 * A malformed spec makes the URL constructor throw MalformedURLException, a subclass of
	 * IOException, so it surfaces through the declared IOException.
	 */
	protected SLDSupplierConfiguration readConfigurationFromURL(String spec)
			throws IOException {
		URL url = new URL(spec);
		return readConfigurationFromURL(url);
	}

	protected SLDSupplierConfiguration readConfigurationFromURL(URL url)
			throws IOException {
		Logger log = Logger.getLogger(this.getClass().getName());
		SLDSupplierConfiguration configuration = null;
		URLConnection conn = url.openConnection();
		InputStream in = conn.getInputStream();
		if (in == null) {
			log
					.severe("Could NOT read SLD-DS configuration properties file from URL ["
							+ url + "]");
			throw new NullPointerException(
					"SLD Data Supplier properties file not found from URL: "
							+ url);
		}
		// The connection's stream belongs to this method and is closed even if parsing fails.
		try {
			configuration = readConfigurationFromStream(in);
		} finally {
			in.close();
		}
		if (log.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();

			sb
					.append("[SLDDataSupplierConfigurationManager] created SLD Supplier Configuration from URL ["
							+ url + "]:");

			sb.append(SLD_SUPPLIER_PROPERTIES_FILE);
			sb.append(StringUtils.NL);
			sb.append(configuration.toLog());
			log.fine(sb.toString());
		}
		return configuration;
	}

	/**
	 * Each call creates a new configuration object, so separate loads never share state.
	 */
	protected SLDSupplierConfiguration readConfigurationFromStream(InputStream in)
			throws IOException {
		SLDSupplierConfiguration configuration = new SLDSupplierConfiguration();

		configuration.read(in);

		return configuration;
	}

}
