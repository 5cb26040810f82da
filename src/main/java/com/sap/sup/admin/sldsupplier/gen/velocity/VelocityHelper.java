/*
 * Renders a Velocity template file to a String, using a parameter map as the template context.
 * Engine settings come from velocity.properties found through Loader and are read once per helper,
 * on the first generate call unless initialize was called before; when the file is missing the
 * engine uses its own defaults. Every generate call builds and initialises a new VelocityEngine.
 * Any exception, including I/O errors while loading settings, leaves generate wrapped in
 * ContentGenerationException.
 */
package com.sap.sup.admin.sldsupplier.gen.velocity;

import com.sap.sup.admin.sldsupplier.error.ContentGenerationException;
import com.sap.sup.admin.sldsupplier.utils.Loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

public class VelocityHelper {

	private static final String VELOCITY_PROPERTIES = "velocity.properties";

	/**
	 * Set by either initialize overload even when no stream was found, so a missing properties
	 * file is not looked up again.
	 */
	private boolean initialized = false;

	private Properties properties;

	public VelocityHelper() {
	}

	public void initialize() throws IOException {
		InputStream is = Loader.getResourceAsStream(VELOCITY_PROPERTIES);
		try {
			initialize(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	public void initialize(InputStream is) throws IOException {
		// A null stream leaves properties unchanged, so a helper that never loaded settings falls
		// back to ve.init() with defaults.
		if (is != null) {
			properties = new Properties();
			properties.load(is);

		}
		initialized = true;
	}

	public String generate(String templateFile, Map contextParams)
			throws ContentGenerationException {
		Logger log = Logger.getLogger(this.getClass().getName());
		try {
			VelocityEngine ve = new VelocityEngine();
			if (log.isLoggable(Level.FINE)) {
				log.fine("Initialize VelocityEngine");
			}
			if (!initialized) {
				initialize();
			}
			if (properties != null) {
				ve.init(properties);
			} else {
				ve.init();
			}

			VelocityContext context = new VelocityContext();
			if (contextParams != null) {
				Iterator iter = contextParams.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					// Keys are converted with toString, so two keys with the same string form
					// collapse, the later one in iteration order winning; a null key throws and is
					// wrapped below.
					context.put(key.toString(), value);
				}
			}
			Template template = null;
			try {
				template = ve.getTemplate(templateFile);
			} catch (ResourceNotFoundException rnfe) {
				throw new ContentGenerationException("Cannot find template "
						+ templateFile, rnfe);
			} catch (ParseErrorException pee) {
				// The parse error is included only as text in the message, with no cause attached.
				throw new ContentGenerationException(
						"Syntax error in template " + templateFile + ":" + pee);
			}
			if (log.isLoggable(Level.FINE)) {
				log.fine("Merge Velocity template:" + templateFile);
			}
			StringWriter writer = new StringWriter();
			if (template != null)
				template.merge(context, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new ContentGenerationException(e.getMessage(), e);
		}// end of catch
	}
}
