package com.sap.sup.admin.sldsupplier.data.model;

import com.sap.sup.admin.sldsupplier.data.model.sc.meta.xml.ComplexXMLModelObject;

import java.util.Iterator;
import java.util.List;

/**
 * Lookups over lists of model objects. Each returns the first match in list order, or null.
 */
public class ModelObjectUtils {

	/**
	 * Find the first object of a list of objects having an attribute with
	 * the given name and value.
	 *
	 * @param objects
	 * @param attrName
	 * @param value
	 * @return the first object or <code>null</code>.
	 */
	public static ModelObject lookup(
		List objects,
		String attrName,
		Object value)
	{
		ModelObject result;
		// The whole list is searched in the attribute scope first, and the property scope only if
		// nothing matched. An attribute match late in the list therefore wins over an earlier
		// property match.
		result = lookup(objects, ModelObject.ATTRIBUTE_SCOPE, attrName, value);
		if (result == null)
		{
			result = lookup(objects, ModelObject.PROPERTY_SCOPE, attrName, value);
		}
		return result;
	}
	
	/**
	 * Find the first object of a list of objects having an attribute with
	 * the given name and value.
	 *
	 * @param objects
	 * @param scope
	 * @param attrName
	 * @param value
	 * @return the first object or <code>null</code>.
	 */
	public static ModelObject lookup(
		List objects,
		String scope,
		String attrName,
		Object value)
	{
		ModelObject result = null;
		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			ModelObject next = (ModelObject)iter.next();
			final Object nextValue = next.getAttribute(scope, attrName);
			// value must not be null, since equals is called on it. Objects lacking the attribute
			// are skipped.
			if (nextValue != null && value.equals(nextValue))
			{
				result = next;
				break;
			}
		}
		return result;
	}

	/**
	 * Find the first object of a list of objects having an attribute with
	 * the given name and value.
	 *
	 * @param objects
	 * @param attrName
	 * @param value
	 * @param relationship also search the objects related by this relationship
	 * @return the first object or <code>null</code>.
	 */
	public static ModelObject lookup(
		List objects,
		String attrName,
		Object value,
		Relationship relationship)
	{
		ModelObject result;
		result = lookup(objects, ModelObject.ATTRIBUTE_SCOPE, attrName, value, relationship);
		if (result == null)
		{
			result = lookup(objects, ModelObject.PROPERTY_SCOPE, attrName, value, relationship);
		}
		return result;
	}
	
	/**
	 * Find the first object of a list of objects having an attribute with
	 * the given name and value.
	 *
	 * @param objects
	 * @param scope
	 * @param attrName
	 * @param value
	 * @param relationship also search the objects related by this relationship
	 * @return the first object or <code>null</code>.
	 */
	public static ModelObject lookup(
		List objects,
		String scope,
		String attrName,
		Object value,
		Relationship relationship)
	{
		ModelObject result = null;
		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			// Every element must be a ComplexXMLModelObject, or this cast throws.
			final ComplexXMLModelObject next = (ComplexXMLModelObject)iter.next();
			final Object nextValue = next.getAttribute(scope, attrName);
			if (nextValue != null && value.equals(nextValue))
			{
				result = next;
				break;
			}
			final Relationships relationships = next.relationships();
			final List relatedObjects = relationships.getObjects(relationship);
			// Searches only one level of related objects, because the nested call uses the
			// overload without a relationship. Each object is checked before its related objects,
			// and the first hit ends the loop.
			ModelObject nextResult = lookup(relatedObjects, scope, attrName, value);
			if (nextResult != null)
			{
				result = nextResult;
				break;
			}
		}
		return result;
	}
	
}
