package com.sap.sup.admin.navigation;

import java.io.Serializable;

/**
 * Link bean value object holds link information plus its version
 */
public class LinkVO  implements Serializable {
	private Object _pk;

	private String _url;

	/**
	 * A nested value object that also holds the component.
	 */
	private VersionVO _version;

	private String _newWindow;
	
	/**
	 * Link VO default constructor
	 */
	protected LinkVO() {
	}

	/**
	 * Link VO primary key getter
	 * 
	 * @return the primary key, that uniquely identifies a link
	 */
	public Object getPk() {
		return _pk;
	}

	/**
	 * Link VO URL getter
	 * 
	 * @return the URL of the link
	 */
	public String getUrl() {
		return _url;
	}

	/**
	 * Link VO primary key setter
	 * 
	 * @param pk
	 *            the primary key, that uniquely identify a link
	 */
	protected void setPk(Object pk) {
		this._pk = pk;
	}

	/**
	 * Link VO URL setter
	 * 
	 * @param url
	 *            the URL of the link
	 */
	protected void setUrl(String url) {
		this._url = url;
	}

	/**
	 * Link VO version getter
	 * 
	 * @return the version the link belongs to
	 */
	public VersionVO getVersion() {
		return _version;
	}

	/**
	 * Link VO version setter
	 * 
	 * @param version
	 *            the version the link belongs to
	 */
	protected void setVersion(VersionVO version) {
		this._version = version;
	}

	/**
	 * Link VO newWindow getter
	 * 
	 * @return whether the link is opened in a new window
	 */
	public String getnewWindow() {
		// Lowercase "n" in the name, unlike Link.getNewWindow; frameworks that look up bean
		// properties by name will see a property named "newWindow" only through the getter's
		// actual spelling.
		return _newWindow;
	}

	/**
	 * Link VO newWindow setter
	 * 
	 * @param newWindow
	 *            whether the link is opened in a new window
	 */
	protected void setnewWindow(String newWindow) {
		this._newWindow = newWindow;
	}
}
