package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean Link and its relationship to its entry and version.
 */
public abstract class LinkBean extends EmptyEntityBean {

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The url value
     */
    public abstract String getUrl();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param url
     *            The new url value
     */
    public abstract void setUrl(String url);

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The newWindow value
     */
    public abstract String getNewWindow();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param newWindow
     *            The new newWindow value
     */
    public abstract void setNewWindow(String newWindow);

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The entry value
     */
    public abstract EntryLocal getEntry();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param entry
     *            The new entry value
     */
    public abstract void setEntry(EntryLocal entry);

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The version value
     */
    public abstract VersionLocal getVersion();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param version
     *            The new version value
     */
    public abstract void setVersion(VersionLocal version);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the default create method on the remote or local home
     * interfaces of the entity.
     * 
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate() throws CreateException {
        // Returns null because the container supplies the primary key. Entry and version are
        // relationship fields, which cannot be set in ejbCreate and must be set after creation.
        // NavigationBean.getVersion reads the version of every link, so each link needs one before
        // the tree is built.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate() {
    }
}
