/*
 * Key/value attribute store contract: set or get by key, bulk-add map entries, iterate, and view
 * entries, values and keys.
 */
package com.sap.sup.admin.sldsupplier.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public interface AttributeMap
{
    void set(Object key, Object value);
    Object get(Object key);
    void addAll(Set entrySet);
    Iterator iterator();
    boolean isEmpty();
    Collection getAttributes();
    Collection getValues();
    Collection getKeys();
    void clear();
}
