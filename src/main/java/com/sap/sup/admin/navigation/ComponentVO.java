package com.sap.sup.admin.navigation;

import java.io.Serializable;

/**
 * Component bean value object holds components information
 */
public class ComponentVO implements Serializable {
    /**
     * Sole identity for equals and hashCode.
     */
    private Object _pk;

    private String _name;

    /**
     * Component VO default constructor
     */
    protected ComponentVO() {
    }

    // Getter methods //

    /**
     * Component VO name getter
     * 
     * @return the name of the component
     */
    public String getName() {
        return _name;
    }

    /**
     * Component primary key getter
     * 
     * @return the primary key, that uniquely identifies a component
     */
    public Object getPk() {
        return _pk;
    }

    // Setter methods //

    /**
     * Component name setter
     * 
     * @param name
     *            the name of the component
     */
    protected void setName(String name) {
        this._name = name;
    }

    /**
     * Component primary key setter
     * 
     * @param pk
     *            the primary key, that uniquely identifies a component
     */
    protected void setPk(Object pk) {
        this._pk = pk;
    }

    /**
     * Component VO equals method
     * 
     * @see java.lang.Object#equals(java.lang.Object) return true if the
     *      primary keys are equal otherwise return false
     */
    public boolean equals(Object obj) {
        if (obj instanceof ComponentVO) {
            Object otherPk = ((ComponentVO) obj).getPk();
            // Two objects with null keys compare equal.
            return (_pk == null ? otherPk == null : _pk.equals(otherPk));
        }
        return false;
    }

    /**
     * calculate hashCode and return it
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Throws NullPointerException when _pk is null, even though equals allows a null key, so
        // set the key before hashing or putting the object into a map or set.
        return _pk.hashCode();
    }

}
