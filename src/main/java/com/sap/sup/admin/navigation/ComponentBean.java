package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean Component.
 */
public abstract class ComponentBean extends EmptyEntityBean {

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
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the default create method on the remote or local home
     * interfaces of the entity.
     * 
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate() throws CreateException {
        // As in the other CMP creates, null is returned and the container supplies the key. No
        // field is set, so the name stays null until setName is called.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate() {
    }
}
