/*
 * Holds the SLDTransporter and SLDSupplierConfiguration used by content generators as plain
 * settable properties without defaults. BaseVelocitySLDContentGenerator reads the configuration
 * only when no transporter has been set, and stores the transporter it creates here.
 */
package com.sap.sup.admin.sldsupplier.gen;

import com.sap.sup.admin.sldsupplier.config.SLDSupplierConfiguration;
import com.sap.sup.admin.sldsupplier.sldreg.SLDTransporter;

public class BaseSLDContentGenerator  {
	
	private SLDTransporter  transporter;

	private SLDSupplierConfiguration configuration;

	
	/**
	 * @return the transporter
	 */
	public SLDTransporter getTransporter() {
		return transporter;
	}

	/**
	 * @param transporter
	 *            the transporter to set
	 */
	public void setTransporter(SLDTransporter transporter) {
		this.transporter = transporter;
	}

	public SLDSupplierConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(SLDSupplierConfiguration configuration) {
		this.configuration = configuration;
	}


}
