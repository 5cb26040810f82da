package com.sap.sup.admin.navigation;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

/**
 * This class defines the entity bean Category and its relationships.
 */
public abstract class CategoryBean implements EntityBean {
    /**
     * Kept so getChildCategories can get this entity's own local object for the select query; null
     * between unsetEntityContext and the next setEntityContext.
     */
    private EntityContext myContext;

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
     * This is a required method for all entity beans. The activate and
     * passivate calls are used by the container as hints to the instance that
     * it is about to be or has just been associated with a specific context.
     * The implementation is empty in this example. These calls could be used to
     * allocate resources that are specific to a particular instance.
     */
    public void ejbActivate() {
    }

    /**
     * This is a required method for all entity bean. See ejbActivate.
     */
    public void ejbPassivate() {
    }

    /**
     * This method is used by the container to provide the entity bean with a
     * context interface. This interface can be stored and used during the
     * lifetime of the bean.
     * 
     * @param context
     *            The entity context
     */
    public void setEntityContext(EntityContext context) {
        // Must be set before any business method runs, since getChildCategories dereferences it.
        myContext = context;
    }

    /**
     * Disassociates a bean instance from its context interface.
     */
    public void unsetEntityContext() {
        // After this, calling getChildCategories would fail with a NullPointerException.
        myContext = null;
    }

    /**
     * This is a CMP field for this entity bean. This field was specified in the
     * deployment descriptor.
     * 
     * @return The Name value
     */
    public abstract String getName();

    /**
     * This is a CMP field for this entity bean. This field was specified in the
     * deployment descriptor.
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
        // CMP entity creates return null; the container derives the primary key from the
        // persistent fields.
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. After this
     * call is returned from the container, the entity is considered to be in a
     * valid state and can be merged. The implementation here is empty.
     */
    public void ejbPostCreate() {
    }

    /**
     * This is a CMP field for this entity bean. This field was specified in the
     * deployment descriptor.
     * 
     * @return The priority value
     */
    public abstract int getPriority();

    /**
     * This is a CMP field for this entity bean. This field was specified in the
     * deployment descriptor.
     * 
     * @param newPriority
     *            The new priority value
     */
    public abstract void setPriority(int newPriority);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the create method with parameters on the remote or local
     * home interfaces of the entity.
     * 
     * @param name
     *            The new Name value
     * @param priority
     *            The new priority value
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate(String name, int priority)
            throws CreateException {
        // CMP fields may be set in ejbCreate, but relationship fields may not be.
        setName(name);
        setPriority(priority);
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. After this
     * call is returned from the container, the entity is considered to be in a
     * valid state and can be merged. The implementation here is empty.
     */
    public void ejbPostCreate(String name, int priority) {
    }

    /**
     * This is a CMR field for this entity bean.
     * 
     * @return The parent value
     */
    public abstract CategoryLocal getParent();

    /**
     * This is a CMR field for this entity bean.
     * 
     * @param parent
     *            The new parent value
     */
    public abstract void setParent(CategoryLocal parent);

    /**
     * Constructs an instance of the entity. Called by the container when the
     * client invokes the create method with parameters on the remote or local
     * home interfaces of the entity.
     * 
     * @param priority
     *            The new priority value
     * @param name
     *            The new Name value
     * @param parent
     *            The new parent value
     * @exception CreateException
     *                Creating the entity failed
     */
    public Object ejbCreate(String name, int priority, CategoryLocal parent)
            throws CreateException {
        // Name and priority are set here, matching the order the other create uses.
        setName(name);
        setPriority(priority);
        return null;
    }

    /**
     * ejbPostCreate is called after the entity has been created. After this
     * call is returned from the container, the entity is considered to be in a
     * valid state and can be merged. The parent is set here, as the EJB 2.x
     * rules reserve relationship assignment for ejbPostCreate.
     */
    public void ejbPostCreate(String name, int priority, CategoryLocal parent) {
        setParent(parent);
    }

    /**
     * Returns the categories whose parent is this category, or null if the
     * selection fails.
     * 
     * @return The childCategories value
     */
    public Collection getChildCategories() {
        // Query by this entity's own local reference, so only direct children are returned, not
        // deeper descendants.
        try {
            return ejbSelectByParent((CategoryLocal) myContext
                    .getEJBLocalObject());
        } catch (FinderException ex) {
            // A select failure is swallowed and reported as null, so callers must treat null like
            // an empty result.
            return null;
        }
    }

    /**
     * This is an EJB QL select method. It selects all the categories whose
     * parent is the given category.
     * 
     * @param parent
     *            The parent category
     */
    public abstract Collection ejbSelectByParent(CategoryLocal parent)
            throws FinderException;

}
