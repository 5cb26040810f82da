/*
 * Picks out files by a file name and a folder name set at construction, and inherits the XML
 * parsing. Either name may be null, and a null name turns off that check.
 */
package com.sap.sup.admin.sldsupplier.sc;

public class DynamicProductInformationCreator extends BaseSoftwareMetadataXMLParser implements ProductInformationCreator {
	private String fileName;
	private String folderName;
	private String directUri;

	public DynamicProductInformationCreator(String fileName, String folderName) {
		super();
		this.fileName = fileName;
		this.folderName = folderName;

		// The direct URI is built only when both names are present, so getDirectURI returns null
		// otherwise; for example, "meta-inf" and "a.xml" give "meta-inf/a.xml".
		if (folderName != null && fileName != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(folderName);
			sb.append("/");
			sb.append(fileName);

			directUri = sb.toString();
		}
	}

	public boolean accepts(String url) {
		// Only the url is lower-cased, so a fileName or folderName with upper-case letters never
		// matches; with both names null, every url is accepted.
		url = url.toLowerCase();
		boolean fileNameCheck = true;
		boolean folderNameCheck = true;

		if (fileName != null) {
			fileNameCheck = url.endsWith(fileName);
		}
		if (folderName != null) {
			folderNameCheck = url.indexOf(folderName) >= 0;
		}
		if (folderNameCheck && fileNameCheck) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same folder check as in accepts; a null folderName accepts every directory.
	 */
	public boolean acceptsDirectory(String url) {
		url = url.toLowerCase();
		boolean folderNameCheck = true;

		if (folderName != null) {
			folderNameCheck = url.indexOf(folderName) >= 0;
		}
		if (!folderNameCheck) {
			return false;
		}

		return true;
	}

	public String getDirectURI() {
		return directUri;
	}
}
