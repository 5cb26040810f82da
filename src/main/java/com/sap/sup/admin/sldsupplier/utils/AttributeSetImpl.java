package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.Loggable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set of attribute values that keeps the insertion order.
 */
public class AttributeSetImpl
    implements AttributeSet, Loggable, Serializable {
    // ~ Static fields/initializers ---------------------------------------------------------------

    private static final long serialVersionUID = -618298285010047959L;


    // ~ Instance fields --------------------------------------------------------------------------

    // contains the attribute values
    private Set attributes = new LinkedHashSet();


    // ~ Public methods ---------------------------------------------------------------------------

    /**
     * Adds entry to the Set
     * If the element already exists, it is not overwritten.
     */
    public void add(Object value) {
        // Duplicates are ignored by equals, and the first one keeps its position.
        attributes.add(value);
    } // add

    public void addAll(Set values) {
        attributes.addAll(values);
    } // addAll


    public Iterator iterator() {
        return attributes.iterator();
    }

    public Collection getValues() {
        // Returns the live internal set; changes to it write through to this object.
        return attributes;
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    public void clear() {
        attributes.clear();
    }


    // implements Loggable

    public String toXMLLog() {
        AttributeSetLogger logger = new AttributeSetLogger();
        return logger.toXMLLog(this);
    } // toXMLLog

    public String toLog() {
        AttributeSetLogger logger = new AttributeSetLogger();
        return logger.toLog(this);
    } // toLog


} // AttributeSetImpl
