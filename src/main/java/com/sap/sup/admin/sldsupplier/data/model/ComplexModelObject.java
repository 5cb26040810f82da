package com.sap.sup.admin.sldsupplier.data.model;

import java.util.Collection;

/**
 * <code>ComplexModelObject</code> represents a model object that may contain
 * other `attached' model objects of the same or a different type.
 * 
 */
public interface ComplexModelObject 
extends ModelObject
{
	/**
	 * Attaches relObject under relName, so it belongs to the collection getRelatedObjects returns
	 * for that relationship.
	 */
	void addRelatedObject(Relationship relName, ModelObject relObject);

    /**
	 * Returns the collection of <code>ModelObject</code> related
	 * by the named relationship. If <code>hasRelatedObjects</code> returns
	 * <code>false</code> then this method will return an empty collection.
	 *
	 *   <p>
	 *   The relationship name must be defined either on the containing
	 *   object or on the object in the collection.
	 *   For a relationship name r1, and a collection relatedObjects = getRelatedObjects( r1 ),
	 *   each object 'next' contained in the collection will return <code>true</code>
	 *   for <code>next.hasRelatedObjects( r1 )</code>.
	 *   </p>
	 *
	 * @param relName The relationship name
	 *
	 * @return <code>ModelObject</code> related by the named relationship.
	 */
	Collection getRelatedObjects(Relationship relName);

    /**
	 * Determines whether this object has related objects for the specified
	 * relationship.
	 * <p>
	 * The relationship name must be defined either on the containing
	 * object or on the object in the collection.
	 * </p>
	 *
	 *
	 * @param relName The relationship name
	 *
	 * @return <code>true</code> if there is at least one related object
	 */
	boolean hasRelatedObjects(Relationship relName);

}
