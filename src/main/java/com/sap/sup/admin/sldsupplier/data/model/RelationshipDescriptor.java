/*
 * Holds a Relationship together with optional attribute descriptors, an optional reverse
 * relationship and a cardinality flag pair. The first three constructors chain into the
 * four-argument one, passing null for whatever they omit and false for one-to-one. Equality and
 * hash code use only the wrapped relationship, so two descriptors for the same relationship but
 * different attributes or cardinality compare equal.
 */
package com.sap.sup.admin.sldsupplier.data.model;

import java.io.Serializable;

/**
 * Describes a relationship, its attributes and an optional second relationship.
 */
public class RelationshipDescriptor implements Serializable{

    private static final long serialVersionUID = -3359680837601034447L;
	private Relationship relationship;
    private AttributeDescriptor[] attributes;
    private Relationship reverseRelationship;
    
    
    // By default one-to-many; setting one of the flags to true clears the other.
    private boolean oneToOne;
    /**
     * Starts true so a descriptor built with oneToOne false reports one-to-many; setting either
     * flag to false leaves the other unchanged, so both can end up false.
     */
    private boolean oneToMany=true;
    
    public RelationshipDescriptor(Relationship relationship) {
        this(relationship, null, null, false);
    }
    
    public RelationshipDescriptor(Relationship relationship, AttributeDescriptor[] attributes) {
        this(relationship, attributes, null, false);
    }
    
    public RelationshipDescriptor(Relationship relationship, AttributeDescriptor[] attributes, Relationship reverseRelationship) {
        this(relationship, attributes, reverseRelationship, false);
    }
    
    public RelationshipDescriptor(Relationship relationship, AttributeDescriptor[] attributes, Relationship reverseRelationship, boolean oneToOne) {
        this.relationship=relationship;
        this.attributes=attributes;
        this.reverseRelationship=reverseRelationship;
        this.oneToOne=oneToOne;
        // Only a true argument changes the default; false keeps oneToMany at true.
        if (oneToOne) {
            oneToMany=false;
        }
    }

    @Override
    public String toString(){
        // Throws NullPointerException when the descriptor holds a null relationship.
        return relationship.toString();
    }
    
    public Relationship getRelationship() {
        return relationship;
    }
    
    public AttributeDescriptor[] getAttributes() {
        return attributes;
    }
    
    /**
     * Returns the reverse relationship from the constructor or setRelationship2, or null when
     * neither supplied one.
     */
    public Relationship getRelationship2() {
        return reverseRelationship;
    }
    
    public void setRelationship2(Relationship relationship) {
        reverseRelationship=relationship;
    }

    public void setRelationship(Relationship relationship) {
        this.relationship = relationship;
    }

    public boolean isOneToOne() {
        return oneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne = oneToOne;
        if (oneToOne) {
            oneToMany=false;
        }
    }

    public boolean isOneToMany() {
        return oneToMany;
    }

    public void setOneToMany(boolean oneToMany) {
        this.oneToMany = oneToMany;
        if (oneToMany) {
            oneToOne=false;
        }
    }

    /**
     * Hashes only the relationship, matching equals; a null relationship gives 31*1+0 = 31.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((relationship == null) ? 0 : relationship.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final RelationshipDescriptor other = (RelationshipDescriptor) obj;
        if (relationship == null) {
            if (other.relationship != null)
                return false;
        } else if (!relationship.equals(other.relationship))
            return false;
        return true;
    }
        
    
}
