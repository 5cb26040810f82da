package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean Version and its relationship to its component.
 */
public abstract class VersionBean extends EmptyEntityBean {

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The Name value
     */
    public abstract String getName();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param name
     *            The new Name value
     */
    public abstract void setName(String name);

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The component value
     */
    public abstract ComponentLocal getComponent();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param component
     *            The new component value
     */
    public abstract void setComponent(ComponentLocal component);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the default create method on the remote or local home
     * interfaces of the entity.
     * 
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate() throws CreateException {
        // Null because the container supplies the primary key. The component relationship can only
        // be set after creation.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate() {
    }
}
