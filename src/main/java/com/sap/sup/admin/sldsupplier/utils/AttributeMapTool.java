/*
 * Groups attribute maps by scope name in a HashMap, so scope order is unspecified while entries
 * inside a scope keep the insertion order of AttributeMapImpl. getAttributeMap creates a scope on
 * first use, and setValue writes through it. getValue, containsValues and the per-scope collection
 * getters only look up, returning null or false for unknown scopes. AttributeMapIterator flattens
 * the entries of every scope into one sequence. The two log methods print one block per non-empty
 * scope and leave entry layout to AttributeMapLogger.
 */
package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.Loggable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class AttributeMapTool
    implements Loggable, Serializable {
    private static final long serialVersionUID = 1250992579718634397L;

    // contains (scope,AttributeMap)-entries
    private Map attributeMaps = new HashMap();


    /**
     * True only when no scope exists; a scope whose map is empty still counts, so this can be
     * false while getValuesSize returns 0.
     */
    public boolean isEmpty() {
        return attributeMaps.isEmpty();
    }


    /**
     *  Returns the map for the given scope; creates an empty one if none exists yet.
     */
    public AttributeMap getAttributeMap(String scope) {
        // Each new scope gets an AttributeMapImpl, so every map held here keeps insertion order.
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            attributeMap = new AttributeMapImpl();
            attributeMaps.put(scope, attributeMap);
        }
        return attributeMap;
    }

    /**
     * Entries pair each scope name with its AttributeMap; this is HashMap's live entry view, so
     * removing through it drops scopes.
     */
    public Collection getAttributeMapEntries() {
        return attributeMaps.entrySet();
    }

    public Collection getScopes() {
        return attributeMaps.keySet();
    }

    public void clear() {
        attributeMaps.clear();
    } // clear

    /**
     * Reads without creating the scope; null stands for an unknown scope, an absent key or a
     * stored null value alike.
     */
    public Object getValue(String scope, String key) {
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            return null;
        }

        return attributeMap.get(key);
    } // getValue


    public void setValue(String scope, String key, Object value) {
        // Writing creates the scope on demand, so setValue followed by getValue on a new scope
        // returns the value.
        AttributeMap attributeMap = getAttributeMap(scope);
        if (attributeMap == null) {
            throw new IllegalArgumentException("No GenericObject could be created");
        }

        // An existing key's value is replaced, as set does in AttributeMapImpl.
        attributeMap.set(key, value);
    } // setValue


    /**
     * False both for an unknown scope and for one that exists with no entries; unlike
     * getAttributeMap it never creates the scope.
     */
    public boolean containsValues(String scope) {
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            return false;
        }

        if (attributeMap.isEmpty()) {
            return false;
        }

        return true;
    } // containsValues


    /**
     * Returns the scope map's live entry set, or null for an unknown scope, so callers must check
     * for null rather than expect an empty collection.
     */
    public Collection getAttributes(String scope) {
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            return null;
        }

        return attributeMap.getAttributes();
    } // getAttributes


    /**
     * Live value view of the scope, or null for an unknown scope.
     */
    public Collection getValues(String scope) {
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            return null;
        }

        return attributeMap.getValues();
    } // getValues


    /**
     * Live key view of the scope, or null for an unknown scope.
     */
    public Collection getKeys(String scope) {
        AttributeMap attributeMap = (AttributeMap)attributeMaps.get(scope);
        if (attributeMap == null) {
            return null;
        }

        return attributeMap.getKeys();
    } // getKeys


    /**
     * The iterator yields each scope's Map.Entry objects, key and value together, rather than bare
     * values.
     */
    public Iterator getValues() {
        return new AttributeMapIterator();
    } // getValues


    /**
     *  Iterates through all scopes and returns number of all entries of type Object
     */
    public int getValuesSize() {
        // Counts entries across all scopes, with empty scopes adding zero. Example: scope A with 2
        // entries, B with none and C with 3 give 5.
        Set entries = attributeMaps.entrySet();
        int size = 0;

        AttributeMap elementMap;
        Map.Entry entry;
        Collection elements;

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            entry = (Map.Entry)iter.next();
            elementMap = (AttributeMap)entry.getValue();

            elements = elementMap.getAttributes();
            size += elements.size();
        } // loop

        return size;
    } // getValuesSize


    /**
     * Keeps two cursors: scopeMapIterator over scopes and attrIterator over the current scope's
     * entries. attrIterator stays null until the first hasNext or next call.
     */
    public class AttributeMapIterator
        implements Iterator {
        private Iterator scopeMapIterator;
        private Iterator attrIterator;

        public AttributeMapIterator() {
            Set entries = attributeMaps.entrySet();
            scopeMapIterator = entries.iterator();
        }

        // implements Iterator
        public boolean hasNext() {
            // If the current scope still has entries, nothing moves. Otherwise the scope cursor
            // advances past empty scopes and leaves attrIterator on the next non-empty one, so a
            // following next returns from it and repeated hasNext calls skip nothing.
            if ((attrIterator != null) && attrIterator.hasNext()) {
                return true;
            }

            // skip scopes without attributes
            while (scopeMapIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)scopeMapIterator.next();
                AttributeMap elementMap = (AttributeMap)entry.getValue();
                attrIterator = elementMap.getAttributes().iterator();
                if (attrIterator.hasNext()) {
                    return true;
                }
            } // while

            return false;
        } // hasNext


        // implements Iterator
        public Object next() {
            // next repeats the same advance, so it works without a preceding hasNext and throws
            // NoSuchElementException once every scope is used up. Adding a scope during iteration,
            // for example through setValue on a new name, can make the scope cursor throw
            // ConcurrentModificationException.
            if ((attrIterator != null) && attrIterator.hasNext()) {
                return attrIterator.next();
            }

            // skip scopes without attributes
            while (scopeMapIterator.hasNext()) {
                Map.Entry entry = (Map.Entry)scopeMapIterator.next();
                AttributeMap elementMap = (AttributeMap)entry.getValue();
                attrIterator = elementMap.getAttributes().iterator();
                if (attrIterator.hasNext()) {
                    return attrIterator.next();
                }
            } // while

            throw new NoSuchElementException("No more elements");
        } // next

        // implements Iterator
        public void remove() {
            // Removal is not offered through this iterator.
            throw new UnsupportedOperationException("");
        }


    } // inner class AttributeMapIterator


    // implements Loggable

    public String toXMLLog() {
        // The outer element sits at level 4 and scopes at level 6; the entry text from
        // AttributeMapLogger brings its own fixed levels.
        int level = 4;
        StringBuffer sb = new StringBuffer();
        AttributeMapLogger mapLogger = new AttributeMapLogger();
        mapLogger.setIndent(level + 4);

        Set entries = attributeMaps.entrySet();
        // count is the number of all scopes, empty ones included, while the loop prints only
        // non-empty scopes. For example, three scopes with one empty give count 3 but two scope
        // blocks.
        int size = entries.size();


        sb.append(StringUtils.NL);
        StringUtils.indent(sb, level);
        sb.append("<AttributeMapTool"); //NOI18N
        sb.append("  count=\"");        //NOI18N
        sb.append(size);
        sb.append("\">");


        AttributeMap elementMap;
        Map.Entry entry;
        String scope;
        Collection elements;

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            entry = (Map.Entry)iter.next();
            scope = (String)entry.getKey();
            elementMap = (AttributeMap)entry.getValue();

            if (elementMap.isEmpty()) {
                continue;
            }

            elements = elementMap.getAttributes();
            // size is reused here for the entry count of this scope.
            size = elements.size();
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, level + 2);
            sb.append("<scope");                                        // NOI18N
            sb.append(" name=\"");                                      // NOI18N
            sb.append(scope);
            sb.append("\"");
            sb.append("  size=\"");                                     // NOI18N
            sb.append(size);
            sb.append("\">");
            // The logger's text begins with a line break and ends without one, so the closing
            // scope tag needs its own line break.
            sb.append(mapLogger.toXMLLog(elementMap));
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, level + 2);
            sb.append("</scope>");                    // NOI18N
            sb.append(" <!--");                       // NOI18N
            sb.append(scope);
            sb.append(" -->");                        // NOI18N
        } // loop


        sb.append(StringUtils.NL);
        StringUtils.indent(sb, level);
        sb.append("</AttributeMapTool>");             // NOI18N

        return sb.toString();
    } // toXMLLog


    /**
     * Short form with no enclosing element: scopes sit at level 4 and entries come from the
     * logger's toLog. When there is no non-empty scope, the result is an empty string.
     */
    public String toLog() {
        StringBuffer sb = new StringBuffer();
        AttributeMapLogger mapLogger = new AttributeMapLogger();
        mapLogger.setIndent(6);

        Set entries = attributeMaps.entrySet();

        AttributeMap elementMap;
        Map.Entry entry;
        String scope;
        Collection elements;

        for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
            entry = (Map.Entry)iter.next();
            scope = (String)entry.getKey();
            elementMap = (AttributeMap)entry.getValue();

            if (elementMap.isEmpty()) {
                continue;
            }

            elements = elementMap.getAttributes();
            int size = elements.size();
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 4);
            sb.append("<scope");                                        // NOI18N
            sb.append(" name=\"");                                      // NOI18N
            sb.append(scope);
            sb.append("\"");
            sb.append("  size=\"");                                     // NOI18N
            sb.append(size);
            sb.append("\">");
            sb.append(mapLogger.toLog(elementMap));
            sb.append(StringUtils.NL);
            StringUtils.indent(sb, 4);
            sb.append("</scope>");                    // NOI18N
            sb.append(" <!--");                       // NOI18N
            sb.append(scope);
            sb.append(" -->");                        // NOI18N
        } // loop


        return sb.toString();
    } // toLog


} // class AttributeMapTool
