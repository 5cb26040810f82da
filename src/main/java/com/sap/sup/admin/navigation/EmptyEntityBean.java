package com.sap.sup.admin.navigation;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * The container callbacks of the entity beans that need none of them: every method is empty.
 */
public abstract class EmptyEntityBean implements EntityBean {

    /**
     * Invoked by the container when the instance must synchronize its state
     * against the state in the database.
     */
    public void ejbLoad() {
    }

    /**
     * Invoked by the container when the instance must synchronize its state
     * against the state in the database.
     */
    public void ejbStore() {
    }

    /**
     * This method is called by the container when the entity is about to be
     * removed. This bean does not need to take any further action, so it is
     * empty.
     */
    public void ejbRemove() throws RemoveException {
    }

    /**
     * This is a required method for all entity beans. See CategoryBean.
     */
    public void ejbActivate() {
    }

    /**
     * This is a required method for all entity beans. See ejbActivate.
     */
    public void ejbPassivate() {
    }

    /**
     * This method is used by the container to provide the entity bean with a
     * context interface. This bean does not keep it.
     * 
     * @param context
     *            The entity context
     */
    public void setEntityContext(EntityContext context) {
    }

    /**
     * Disassociates a bean instance from its context interface.
     */
    public void unsetEntityContext() {
    }
}
