package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductInformation;
import com.sap.sup.admin.sldsupplier.error.InfrastructureException;

import java.io.InputStream;

/**
 * Implementations decide which files and folders to read and turn a matching stream into a
 * ProductInformation.
 */
public interface ProductInformationCreator {
	// Get the Direct URI
	public String getDirectURI();
	// If this creator accepts the given location or not.
	public boolean accepts(String url);
	// If the visitor accepts this folder or not.
	public boolean acceptsDirectory(String url);
	// Creates the ProductInformation.
	public ProductInformation createProductInformation(InputStream is) throws InfrastructureException;
}
