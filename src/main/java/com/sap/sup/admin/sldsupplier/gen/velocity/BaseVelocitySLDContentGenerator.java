/*
 * Base for generators that render a Velocity template and send the text through an SLDTransporter.
 * generateSLD uses the transporter already set on the base class or creates one from the
 * configuration and stores it, renders the template with a new VelocityHelper, prints the result
 * to the transporter's writer and returns the same text. The KEY_ constants are public string
 * names that subclasses can share.
 */
package com.sap.sup.admin.sldsupplier.gen.velocity;

import com.sap.sup.admin.sldsupplier.collector.SLDDSCollectorUtils;
import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.error.ContentGenerationException;
import com.sap.sup.admin.sldsupplier.gen.BaseSLDContentGenerator;
import com.sap.sup.admin.sldsupplier.sldreg.SLDTransporter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

public class BaseVelocitySLDContentGenerator extends BaseSLDContentGenerator {

	public static final String KEY_ProductSoftwareComponentDeployments = "ProductSoftwareComponentDeployments";
	public static final String KEY_SLDInfo = "SLDInfo";
	public static final String KEY_VERSION = "version";

	public static final String KEY_InstalledSoftwareFeatures = "InstalledSoftwareFeatures";
	public static final String KEY_InstalledProducts = "InstalledProducts";

	public static final String KEY_InstalledSoftwareComponents = "InstalledSoftwareComponents";

	/**
	 * Rendering happens completely in memory before anything is printed, so a
	 * ContentGenerationException leaves nothing written; the writer is still released through
	 * closeWriter in finally.
	 */
	protected String generateSLD(String templateName, Map parameters)
			throws IOException, ContentGenerationException {
		SLDTransporter transporter = this.getTransporter(); // can be already
															// passed to the
															// generator.
		if (transporter == null) {
			SLDSupplierConfiguration configuration = this.getConfiguration();
			transporter = SLDDSCollectorUtils.createSLDTransporter(configuration);
			// Storing the transporter means later calls reuse it instead of creating a new one
			// from the configuration.
			setTransporter(transporter);
		}
		// The writer is opened before rendering, so it is opened even when the template then
		// fails.
		PrintWriter fileWriter = transporter.createWriter();
		try {
			VelocityHelper helper = new VelocityHelper();
			String sldContent = helper.generate(templateName, parameters);
			fileWriter.print(sldContent);
			fileWriter.flush();
			return sldContent;
		} finally {
			transporter.closeWriter();
		}
	}

}
