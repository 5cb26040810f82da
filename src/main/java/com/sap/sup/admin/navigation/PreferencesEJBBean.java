package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean PreferencesEJB, one key and value of a user's profile,
 * and its relationship to that user.
 */
public abstract class PreferencesEJBBean extends EmptyEntityBean {

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The key value
     */
    public abstract String getKey();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param key
     *            The new key value
     */
    public abstract void setKey(String key);

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The value value
     */
    public abstract String getValue();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param value
     *            The new value value
     */
    public abstract void setValue(String value);

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The user value
     */
    public abstract UserEJBLocal getUser();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param user
     *            The new user value
     */
    public abstract void setUser(UserEJBLocal user);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the create method on the local home interface of the
     * entity. The user is set after the creation.
     * 
     * @param key
     *            The new key value
     * @param value
     *            The new value
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate(String key, String value) throws CreateException {
        // Only key and value can be set here. The user relationship must be set after create
        // returns, which UserProfileEJBBean.setProperty does.
        setKey(key);
        setValue(value);
        // Null because the container derives the primary key. Duplicate keys for the same user are
        // not prevented here.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate(String key, String value) {
    }
}
