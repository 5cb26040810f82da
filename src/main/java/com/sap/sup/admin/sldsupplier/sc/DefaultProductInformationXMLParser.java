/*
 * Picks out files named sap_metadata.xml that lie under a meta-inf folder, and inherits the XML
 * parsing.
 */
package com.sap.sup.admin.sldsupplier.sc;

public class DefaultProductInformationXMLParser extends BaseSoftwareMetadataXMLParser implements ProductInformationCreator {
	public static final String META_INF_FOLDER = "meta-inf";
	public static final String SAP_METADATA_XML = "sap_metadata.xml";
	public static final String SAP_METADATA_XML_URI = "META-INF/SAP_metadata.xml";

	public DefaultProductInformationXMLParser() {
		super();
	}

	/**
	 * The url is lower-cased before both checks, so "lib/a.jar!/META-INF/SAP_metadata.xml" passes,
	 * because "meta-inf" is found anywhere in it and it ends with "sap_metadata.xml".
	 */
	public boolean accepts(String url) {
		url = url.toLowerCase();
		boolean endsWithSAPXml;
		boolean isInMetaInf;

		endsWithSAPXml = url.endsWith(SAP_METADATA_XML);
		isInMetaInf = (url.indexOf(META_INF_FOLDER) >= 0);
		if (isInMetaInf && endsWithSAPXml) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This path keeps its mixed case, unlike the lower-case constants that accepts compares
	 * against.
	 */
	public String getDirectURI() {
		return SAP_METADATA_XML_URI;
	}

	/**
	 * Accepts any url that contains "meta-inf" in any case, for example "x/META-INF/sub".
	 */
	public boolean acceptsDirectory(String url) {
		url = url.toLowerCase();
		boolean isInMetaInf;
		isInMetaInf = (url.indexOf(META_INF_FOLDER) >= 0);
		if (isInMetaInf) {
			return true;
		} else {
			return false;
		}
	}
}
