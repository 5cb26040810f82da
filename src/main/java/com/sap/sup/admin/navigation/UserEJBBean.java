package com.sap.sup.admin.navigation;

import javax.ejb.CreateException;

/**
 * This class defines the entity bean UserEJB, one user of the profiles.
 */
public abstract class UserEJBBean extends EmptyEntityBean {

    /**
     * This is a CMP field for this entity bean.
     * 
     * @return The unique user name value
     */
    public abstract String getUniqueUserName();

    /**
     * This is a CMP field for this entity bean.
     * 
     * @param uniqueUserName
     *            The new unique user name value
     */
    public abstract void setUniqueUserName(String uniqueUserName);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the create method on the remote or local home interfaces
     * of the entity.
     * 
     * @param uniqueUserName
     *            The user's unique name
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate(String uniqueUserName) throws CreateException {
        // The unique name is the only field, and it is set before the container stores the new
        // entity.
        setUniqueUserName(uniqueUserName);
        // Null return, because with container-managed persistence the container supplies the
        // primary key.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. The
     * implementation here is empty.
     */
    public void ejbPostCreate(String uniqueUserName) {
    }
}
