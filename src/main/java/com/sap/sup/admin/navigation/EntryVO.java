package com.sap.sup.admin.navigation;

import java.io.Serializable;
import java.util.Map;

/**
 * Entry bean value object holds entry information
 */
public class EntryVO implements Serializable {

	/**
	 * Null after the two-argument constructor until setPk is called.
	 */
	private Object _pk;

	private String _name;

	private int _priority;

	/**
	 * Keyed by link primary key; null when the entry has no links.
	 */
	private Map _links;

	/**
	 * Entry VO default constructor
	 */
	protected EntryVO() {
	}
	
	/**
	 * Leaves the key and links unset.
	 */
	public EntryVO(String name, int priority) {
		this._name = name;
		this._priority = priority;
	}

	// Getter methods //

	/**
	 * Entry VO name getter
	 * 
	 * @return the name of the entry
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Entry VO priority getter
	 * 
	 * @return the priority of the entry
	 */
	public int getPriority() {
		return _priority;
	}

	// Setter methods //

	/**
	 * Entry VO name setter
	 * 
	 * @param name
	 *            the name of the entry
	 */
	protected void setName(String name) {
		this._name = name;
	}

	/**
	 * Entry VO priority setter
	 * 
	 * @param priority
	 *            the priority of the entry
	 */
	protected void setPriority(int priority) {
		this._priority = priority;
	}

	/**
	 * Entry VO primary key getter
	 * 
	 * @return the primary key, that uniquely identifies an entry
	 */
	public Object getPk() {
		return _pk;
	}

	/**
	 * Entry VO primay key setter
	 * 
	 * @param pk
	 *            the primary key by which the entry is identified
	 */
	protected void setPk(Object pk) {
		this._pk = pk;
	}

	/**
	 * Entry VO links getter
	 * 
	 * @return the links that belongs to this entry
	 */
	public Map getLinks() {
		return _links;
	}

	/**
	 * Entry VO links setter
	 * 
	 * @param links
	 *            the links that belongs to this entry
	 */
	protected void setLinks(Map links) {
		this._links = links;
	}
}
