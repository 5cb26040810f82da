/*
 * Lazily builds one MetaXMLParser, set up with DefaultMetaXMLConfigurator and the current verbose
 * level, and reuses it for each call. createProductInformation clears that parser, parses a stream
 * into a ProductInformation, and rethrows parse and I/O errors as InfrastructureException with the
 * original message appended.
 */
package com.sap.sup.admin.sldsupplier.sc;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ProductInformation;
import com.sap.sup.admin.sldsupplier.data.xml.parser.MetaXMLParser;
import com.sap.sup.admin.sldsupplier.data.xml.parser.ParsingException;
import com.sap.sup.admin.sldsupplier.error.InfrastructureException;
import com.sap.sup.admin.sldsupplier.error.SLDDataSupplierTechnicalException;

import java.io.IOException;
import java.io.InputStream;

public class BaseSoftwareMetadataXMLParser {
	private MetaXMLParser parser;

	private int verbose = -1;

	public BaseSoftwareMetadataXMLParser() {
	}

	public MetaXMLParser getXMLParser() {
		// Verbose is copied only when the parser is created, so setVerbose after the first call
		// does not reach the existing parser.
		if (parser == null) {
			parser = new MetaXMLParser();
			parser.setConfigurator(new DefaultMetaXMLConfigurator());
			parser.setVerbose(verbose);
		}
		return parser;
	}

	public ProductInformation createProductInformation(InputStream is) throws SLDDataSupplierTechnicalException {
		MetaXMLParser parser = getXMLParser();
		// The same parser instance serves every call, so it is cleared before each parse.
		parser.clear();

		try {
			// The cast fails with ClassCastException if the parsed root is not a
			// ProductInformation.
			return (ProductInformation) parser.parse(is);
		} catch (ParsingException e) {
			throw new InfrastructureException("ParsingException parsing " + e.getMessage());
		} catch (IOException e) {
			throw new InfrastructureException("IOException parsing " + e.getMessage());
		}
	}

	public int getVerbose() {
		return verbose;
	}

	public void setVerbose(int verbose) {
		this.verbose = verbose;
	}
}
