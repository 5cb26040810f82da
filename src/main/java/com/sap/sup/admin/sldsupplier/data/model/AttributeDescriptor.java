package com.sap.sup.admin.sldsupplier.data.model;

import java.io.Serializable;

/**
 * Describes an attribute of a relationship by its name.
 */
public class AttributeDescriptor implements Serializable {

    private static final long serialVersionUID = -4821365370127394651L;

    private String name;

    /**
     * @param name attribute name
     */
    public AttributeDescriptor(String name) {
        this.name = name;
    }

    /**
     * @return the attribute name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the name itself, which is null if the constructor received null.
     */
    public String toString() {
        return name;
    }
}
