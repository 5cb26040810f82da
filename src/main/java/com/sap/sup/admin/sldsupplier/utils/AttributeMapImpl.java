package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.Loggable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 Key/value attribute map that keeps the insertion order.
 */
public class AttributeMapImpl
implements AttributeMap, Loggable, Serializable
{
    // ~ Static fields/initializers ---------------------------------------------------------------

    private static final long serialVersionUID = -7157018673597346786L;


    // ~ Instance fields --------------------------------------------------------------------------

    // contains Map key/value entries
    private Map attributes = new LinkedHashMap(); 



    // ~ Public methods ---------------------------------------------------------------------------

    // empty map
    public void clear()
    {
        // Views handed out by getAttributes, getValues and getKeys are live, so they become empty
        // too.
        attributes.clear();
    } // clear


    /**
     @return entries of the map
     */
    public Collection getAttributes()
    {
        // Returns the live entry set, not a copy; changes to it write through to this map.
        return attributes.entrySet();
    } // getAttributes

    /**
     @return values of the map
     */
    public Collection getValues()
    {
        return attributes.values();
    } // getValues

    /**
     @return keys of the map
     */
    public Collection getKeys()
    {
        return attributes.keySet();
    } // getKeys

    public Iterator iterator()
    {
        return attributes.entrySet().iterator();
    } // iterator

    public void addAll(Set entrySet)
    {
        Iterator iter = entrySet.iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Goes through put one entry at a time, so keys already present are overwritten and
            // new keys keep the order of the given set.
            attributes.put(entry.getKey(), entry.getValue());
        }
    } // addAll

    public boolean isEmpty()
    {
        return attributes.isEmpty();
    } // isEmpty


    public Object get(Object key)
    {
        return attributes.get(key);
    } // get

    /**
     Adds entry to the Map
     If the key already exists, then the old value gets replaced.
     */
    public void set(Object key, Object value)
    {
        attributes.put(key, value);
    } // set


    // implements Loggable

    public String toXMLLog()
    {
        // A new logger each time starts at indent 0.
        AttributeMapLogger logger = new AttributeMapLogger();
        return logger.toXMLLog(this);
    } // toXMLLog

    public String toLog()
    {
        AttributeMapLogger logger = new AttributeMapLogger();
        return logger.toLog(this);
    } // toLog


} // AttributeMapImpl
