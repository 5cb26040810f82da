package com.sap.sup.admin.sldsupplier.data.model;

import com.sap.sup.admin.sldsupplier.utils.AttributeMap;
import com.sap.sup.admin.sldsupplier.utils.AttributeMapTool;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * <code>BaseModelObject</code> is a model object that implements methods
 * of the interface ModelObject in a generic way using the helper class
 * {@link AttributeMapTool AttributeMapTool}.
 * 
 */
public abstract class BaseModelObject implements ModelObject, Loggable, Serializable{
	private static final long serialVersionUID = -3992407167301278535L;
	/**
	 * Holds all attributes grouped by scope. Every accessor below delegates to it.
	 */
	private AttributeMapTool attributeTool;

    public BaseModelObject(){
         attributeTool = new AttributeMapTool();
    }
    /**
     * Returns an iterator over all scope categories.
     * @return an iterator over all scope categories.
     * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#getAttributeScopes()
     */
    public Iterator getAttributeScopes(){
        return attributeTool.getScopes().iterator();
    }
    
    public Collection getAttributeMapEntries() {
    	return attributeTool.getAttributeMapEntries();
	}
    
    /**
     * Returns the collection of attribute values of the specified category.
     * @param scope the attribute category
     * @return the attribute values collection of the specified category.
     * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#getAttributeValues(java.lang.String)
     */
    public Collection getAttributeValues(String scope){
        return attributeTool.getValues(scope);
    }

    /**
     * Returns the collection of attributes of the specified category.
     * @param scope the attribute category
     * @return the attributes collection of the specified category.
     * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#getAttributes(java.lang.String)
     */
    public Collection getAttributes(String scope){
        return attributeTool.getAttributes(scope);
    }

    /**
     * Returns the collection of attribute names of the specified category.
     * @param scope the attribute category
     * @return the attribute names collection of the specified category.
     * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#getAttributeNames(java.lang.String)
     */
    public Collection getAttributeNames(String scope){
        return attributeTool.getKeys(scope);
    }

    /**
	 * Returns an iterator over all attribute values independent, of their scope categories.
	 * 
	 * @return an iterator over all attributes and values independent of their scope categories.
	 */
	public Iterator getAttributes(){
		// Iterates values of all scopes together.
		return attributeTool.getValues();
	}

	/**
	 * Checks if this ModelObject contains any attributes or not
	 * @return true if at least one attribute exists
	 */
	public boolean hasAttributes() {
		if (this.attributeTool.isEmpty())
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Checks if this ModelObject contains any attributes or not
	 * @return true if at least one attribute exists
	 */
	public boolean isHasAttributes() {
		// Alias with an "is" prefix, so the result can also be read under that getter name.
		return hasAttributes();
	}

	/**
	 * Checks the attributes of the specified scope.
	 * @return true if the attribute tool contains values for the scope
	 */
	public boolean hasAttributes(String scope) {
		if (!this.attributeTool.containsValues(scope))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Same as {@link #hasAttributes(String)}.
	 */
	public boolean isHasAttributes(String scope) {
		return hasAttributes(scope);
	}
    
	/**
	 * Deletes all attributes of this model object.
	 */
	public void clear() {
        // Only the attribute tool is emptied. Values cached by subclasses stay until their own
        // reset.
        attributeTool.clear();
    }

	/**
	 * Returns the attribute map of the specified category.
	 * @param scope the attribute category
	 *
	 */
	public AttributeMap getAttributeMap(String scope){
		return attributeTool.getAttributeMap(scope);
	}

	/**
	 * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#getAttribute(java.lang.String, java.lang.String)
	 */
	public Object getAttribute(String scope, String key) {
        // Returns Object, and callers such as JavaRuntime cast it. A value stored under a key must
        // have the type its reader expects.
        return attributeTool.getValue(scope, key);
    }

	/**
	 * @see com.sap.sup.admin.sldsupplier.data.model.ModelObject#setAttribute(java.lang.String, java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String scope, String key, Object value) {
        attributeTool.setValue(scope, key, value);
    }

	/**
	 * Covers the attributes only. Subclasses wrap their own fields around this output, as
	 * JavaRuntime does with VM arguments.
	 */
	public String toLog() {
    	return attributeTool.toLog();
	}

	public String toXMLLog() {
		return attributeTool.toXMLLog();
	}

}
