package com.sap.sup.admin.sldsupplier.data.model;

import java.io.Serializable;

/**
 * Named relationship between model objects. Two relationships with the same name are equal, so a
 * relationship created while parsing finds the objects stored under the model's constant.
 */
public class Relationship implements Serializable {

    private static final long serialVersionUID = 2283618151730362475L;

    private String name;
    private boolean oneToOne;

    /**
     * Creates a one-to-many relationship.
     * @param name relationship name
     */
    public Relationship(String name) {
        this(name, false);
    }

    /**
     * @param name relationship name
     * @param oneToOne true if the relationship holds a single object
     */
    public Relationship(String name, boolean oneToOne) {
        // A null name is allowed. equals treats two null names as equal, and hashCode gives 0 for
        // it.
        this.name = name;
        this.oneToOne = oneToOne;
    }

    /**
     * @return the relationship name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return true if the relationship holds a single object.
     */
    public boolean isOneToOne() {
        return oneToOne;
    }

    public String toString() {
        return name;
    }

    public int hashCode() {
        // Hashes the name only, matching equals, so oneToOne plays no part. "Vendor" with either
        // flag is the same key.
        return (name == null) ? 0 : name.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // getClass is used instead of instanceof, so a subclass instance never equals a plain
        // Relationship.
        if (obj == null || getClass() != obj.getClass())
            return false;
        final Relationship other = (Relationship) obj;
        if (name == null) {
            return other.name == null;
        }
        return name.equals(other.name);
    }
}
