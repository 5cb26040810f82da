package com.sap.sup.admin.navigation;

import javax.ejb.EJBLocalObject;

/**
 * This is the Link local interface. It is used by local clients to access the
 * container generated implementations of the Link bean.
 */
public interface LinkLocal extends EJBLocalObject {
	public String getUrl();

	public void setUrl(String newUrl);

	/**
	 * NavigationBean dereferences this without a null check, so every link reached in the tree
	 * must have a version.
	 */
	public VersionLocal getVersion();

	public void setVersion(VersionLocal aVersionLocal);

	public EntryLocal getEntry();

	public void setEntry(EntryLocal anEntryLocal);

	/**
	 * Copied unchanged into LinkVO.setnewWindow.
	 */
	public String getNewWindow();

	public void setNewWindow(String newNewWindow);

}
