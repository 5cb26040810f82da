package com.sap.sup.admin.sldsupplier.data.model;

import java.util.Collection;
import java.util.Iterator;

/**
 * Attribute store split into named scopes. ATTRIBUTE_SCOPE and PROPERTY_SCOPE are separate, so the
 * same key may hold different values in each.
 */
public interface ModelObject {
    /** model object attribute scope */
    public static final String ATTRIBUTE_SCOPE = "attribute";

    /** model object property scope */
    public static final String PROPERTY_SCOPE = "property";


	/**
	 * Returns an iterator over all attribute categories of this model object.
	 */
	public abstract Iterator getAttributeScopes();

	/**
	 * Returns a collection of attribute names of the specified attribute category.
	 * @param scope attribute category
	 * @return a collection of attribute names of the specified attribute category.
	 */
	public abstract Collection getAttributeNames(String scope);

	/**
	 * Returns a collection of attribute values of the specified attribute
	 * category. The collection contains java.lang.Object objects.
	 *
	 * @param scope
	 * @return a collection of attribute values of the specified attribute category.
	 */
	public abstract Collection getAttributeValues(String scope);

	/**
	 * Returns a collection of attribute objects of the specified attribute category.
	 *
	 * @param scope
	 * @return a collection of attributes of the specified attribute category.
	 */
	public abstract Collection getAttributes(String scope);

	/**
	 * Sets the attribute value of the specified scope category.
	 *
	 * @param scope
	 * @param key
	 * @param value
	 */
	public abstract void setAttribute(String scope, String key, Object value);

	/**
	 * Returns the attribute value of the specified scope category.
	 */
	public abstract Object getAttribute(String scope, String key);
}
