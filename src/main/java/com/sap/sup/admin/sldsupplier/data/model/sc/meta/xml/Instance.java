/*
 * Models an instance read from XML, keeping only its Name and InstanceKey attributes. Equals and
 * hashCode compare just that pair, so two instances with the same name and key are equal whatever
 * their related objects.
 */
package com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;

public class Instance extends ComplexXMLModelObject
{

    private static final long serialVersionUID = 5103071354445795665L;
    public final static String ATTR_NAME = "Name";
	public static final String ATTR_INSTANCE_KEY = "InstanceKey";
    /**
     * Only these names are copied by unmarshall; other attributes on the element are ignored.
     */
    private static final Set PROPERTIES = new HashSet();

    static {
        PROPERTIES.add(ATTR_NAME);        
        PROPERTIES.add(ATTR_INSTANCE_KEY);
    }    

    public void unmarshall(Attributes attributes) {
        unmarshall(attributes, PROPERTIES);
    }
    
    public String getName() {
        return (String)getAttribute(ATTR_NAME);
    }
	
	public String getKey() {
		return (String)getAttribute(ATTR_INSTANCE_KEY);
	}
    
    /**
     * Returns null when no Name attribute was read.
     */
    public String toString() {
        return getName();
    }

	/**
	 * Mixes key and then name; with both null the result is 31*(31*1+0)+0 = 961.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		String key = getKey();
		String name=getName();
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
		return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Instance other = (Instance) obj;
		String key = getKey();
		String otherKey = other.getKey();
		String name = getName();
		String otherName = other.getName();
		if (key == null) {
			if (otherKey != null) return false;
		} else if (!key.equals(otherKey)) return false;
		if (name == null) {
			if (otherName != null) return false;
		} else if (!name.equals(otherName)) return false;
		return true;
	}
}
