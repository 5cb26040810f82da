package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean Entry and its relationship to its category.
 */
public abstract class EntryBean extends EmptyEntityBean {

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
     * This is a CMP field for this entity bean.
     * 
     * @return The priority value
     */
    public abstract int getPriority();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param newPriority
     *            The new priority value
     */
    public abstract void setPriority(int newPriority);

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The category value
     */
    public abstract CategoryLocal getCategory();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param category
     *            The new category value
     */
    public abstract void setCategory(CategoryLocal category);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the default create method on the remote or local home
     * interfaces of the entity.
     * 
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate() throws CreateException {
        // Under container-managed persistence ejbCreate returns null and the container derives the
        // primary key. No field is set here, so name, priority and category stay at their defaults
        // until the setters are called after creation.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate() {
    }
}
