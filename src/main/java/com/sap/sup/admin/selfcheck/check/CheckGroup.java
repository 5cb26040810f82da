package com.sap.sup.admin.selfcheck.check;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class is used to group different check objects. A 
 * check group has a name and an ordered set of check objects. 
 */
public final class CheckGroup {

	/**
	 * Constructor creates the object.
	 * @param name the name of the check group
	 */
	public CheckGroup(String name) {
		// The name is the whole identity of a group: equals() and hashCode() use only the name, so
		// groups with the same name and different checks count as equal.
		assert(name != null) : "The name of a check group cannot be null!"; 
		if (name == null) {
			throw new NullPointerException("The name of a check group cannot be null!");
		}
		_name = name;
	}
	
	/**
	 * @return the name of the check group
	 */
	public String getName() {
		return _name;
	}
	
	/**
	 * Adds a new check to the ordered set of checks of 
	 * this check group. The check will be added only if 
	 * an equal check doesn't already exist.
	 * @param check the check to be added 
	 * @return true if the check was added successfully or false 
	 *  if an identical check already existed
	 */
	public boolean addCheck(Check check) {
		// Duplicates are found through AbstractCheck.equals(), which compares properties;
		// insertion order is the order in which the checks are processed.
		return _checks.add(check);
	}

	/**
	 * @return a set of all the checks in the check group. 
	 *  The returned set is unmodifiable so it cannot be changed. 
	 */
	public Set getChecks() {
		// Callers get a read-only view of the live set, so checks added later show up in it.
		return Collections.unmodifiableSet(_checks);
	}
	
	/**
	 * @return true if there is at least one check defined 
	 *  in the check group and false otherwise
	 */
	public boolean hasChecks() {
		return _checks.size() > 0;
	}
	
	/**
	 * This function will consider that 2 check groups are equal 
	 * if they are both check groups and if they have the same 
	 * name.
	 *  
	 * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		boolean result = false;
		
		// Compares the names of the check groups only if they 
		// are of the same type
		if ((object != null) && (object instanceof CheckGroup)) {
			result = _name.equals(((CheckGroup)object)._name);
		}
		
		return result;
	}
	
	/**
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		return _name.hashCode();
	}
	
	
	/**
	 * An ordered set of Check objects that will be processed. 
	 */
	private Set _checks = new LinkedHashSet();
	
	/**
	 * The unique name of the check group  
	 */
	private String _name;
}
