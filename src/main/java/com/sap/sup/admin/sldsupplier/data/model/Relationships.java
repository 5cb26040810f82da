/*
 * Keeps a mutable list of related objects for each Relationship key in a LinkedHashMap, so log
 * output follows the order in which keys were first added. getObjects creates and stores an empty
 * list on a miss, so a plain read adds a key: isEmpty then reports false while hasRelatedObjects
 * still returns false for that key. Lists passed to setObjects, or to addObjects for a new key,
 * are stored as the same reference, so later adds write into the caller's list.
 */
package com.sap.sup.admin.sldsupplier.data.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Related objects, grouped by relationship.
 */
public class Relationships implements Loggable {

    /**
     * Lookups rely on Relationship's equals and hashCode; every value is a List.
     */
    private Map objectMaps = new LinkedHashMap();

    public boolean isEmpty() {
        return objectMaps.isEmpty();
    }

    public List getObjects(Relationship relationship) {
        List objects = (List) objectMaps.get(relationship);
        // Registering the new list lets callers, such as addObject, add to the returned list
        // directly.
        if (objects == null) {
            objects = new ArrayList();
            objectMaps.put(relationship, objects);
        }
        return objects;
    }

    public void setObjects(Relationship relationship, List objects) {
        objectMaps.put(relationship, objects);
    }

    public void addObject(Relationship relationship, Object object) {
        List objects = getObjects(relationship);
        objects.add(object);
    }

    public void addObjects(Relationship relationship, List others) {
        // For an existing key the other list is appended, e.g. [a] plus [b, c] gives [a, b, c],
        // and the put re-stores the same list.
        List objects = (List) objectMaps.get(relationship);
        if (objects == null) {
            objects = others;
        } else {
            objects.addAll(others);
        }
        objectMaps.put(relationship, objects);
    }

    /**
     * Empties the list but keeps the key, so isEmpty stays false; clear() removes the keys
     * themselves.
     */
    public void clear(Relationship relationship) {
        List objects = (List) objectMaps.get(relationship);
        if (objects != null) {
            objects.clear();
        }
    }

    /**
     * Unlike getObjects, a miss here creates no entry.
     */
    public boolean hasRelatedObjects(Relationship relationship) {
        List objects = (List) objectMaps.get(relationship);
        if (objects == null) {
            return false;
        }
        if (objects.isEmpty()) {
            return false;
        }
        return true;
    }

    public void clear() {
        objectMaps.clear();
    }

    /**
     * Writes one line per non-empty relationship, e.g. two objects under Products give <Products
     * size ="2"/>; empty lists are skipped.
     */
    public String toLog() {
        if (objectMaps.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set entries = objectMaps.entrySet();
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Relationship relationship = (Relationship) entry.getKey();
            List objects = (List) entry.getValue();
            if (objects.isEmpty()) {
                continue;
            }
            String name = relationship.getName();
            sb.append("\n       <");
            sb.append(name);
            sb.append(" size =\"");
            sb.append(objects.size());
            sb.append("\"/>");
        }
        return sb.toString();
    }
    
    public String toXMLLog() {
        if (objectMaps.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Set entries = objectMaps.entrySet();
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Relationship relationship = (Relationship) entry.getKey();
            List objects = (List) entry.getValue();
            if (objects.isEmpty()) {
                continue;
            }
            // One-to-one relationships log their objects without a wrapping element; each element
            // must be a ModelObject that also implements Loggable, or a cast throws
            // ClassCastException.
            boolean oneToOne=relationship.isOneToOne();
            String name = relationship.getName();
            if (!oneToOne) {
                sb.append("\n       <");
                sb.append(name);
                sb.append(">");
            } 
            Iterator elementIter=objects.iterator();
            while (elementIter.hasNext()) {
                ModelObject next = (ModelObject) elementIter.next();
                sb.append(((Loggable)next).toXMLLog());
            }
            if (!oneToOne) {
                sb.append("\n       </");
                sb.append(name);
                sb.append(">");
            }        
        }
        return sb.toString();
    }
}
