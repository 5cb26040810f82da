/*
 * Contract for attribute values: add one value or a Set, iterate, view, test for emptiness, clear.
 */
package com.sap.sup.admin.sldsupplier.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public interface AttributeSet
{
    void add(Object value);
    void addAll(Set values);
    Iterator iterator();
    Collection getValues();
    boolean isEmpty();
    void clear();
}
