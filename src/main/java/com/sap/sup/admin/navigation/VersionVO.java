/*
 * Serializable holder for a version's primary key, name and component; only same-package code and
 * subclasses can build and fill it, through the protected constructor and setters. Equality rests
 * on the key alone, so two copies with different names but the same key compare equal.
 */
package com.sap.sup.admin.navigation;

import java.io.Serializable;

/**
 * Version value object.
 */
public class VersionVO implements Serializable {

    private Object _pk;
    private String _name;
    private ComponentVO _component;
    
    protected VersionVO() { }

    public String getName() {
        return this._name;
    }

    public Object getPk() {
        return this._pk;
    }
    
    
    protected void setName(String name) {
        this._name = name;
    }
    
    protected void setPk(Object pk) {
        this._pk = pk;
    }

    public boolean equals(Object o) {
        if (o instanceof VersionVO) {
            Object otherPk = ((VersionVO)o).getPk();
            // Two null keys are equal; a null key never equals a non-null one.
            return this._pk == otherPk || (this._pk != null && this._pk.equals(otherPk));
        }
        return false;
    }

    public int hashCode() {
        // Equal keys give equal hash codes, as equals needs.
        return this._pk == null ? 0 : this._pk.hashCode();
    }

    public ComponentVO getComponent () {
        return this._component;
    }
    
    protected void setComponent (ComponentVO component) {
        this._component = component;
    }
    
}
