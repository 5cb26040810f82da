package com.sap.sup.admin.selfcheck.check.result;

import com.sap.sup.admin.selfcheck.check.CheckGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class which represents a selfcheck group result.
 * 
 * A CheckResultGroup is holding the corresponding selfcheck group and all
 * selfchecks results within that group.
 * 
 * 
 */
public final class CheckResultGroup 
{
	/**
	 * Group membership and equality both depend on this group's name.
	 */
	private CheckGroup _checkGroup;
	/**
	 * Results stay in the order they were added; duplicates are kept.
	 */
	private List _checkResults = new ArrayList(); 
	
	/**
	 * This constructor will create a new instance of the result class and
	 * initialize all needed objects for storing the single check results of
	 * the given checkgroup.
	 * 
	 * @param checkGroup The check group itself
	 */
	public CheckResultGroup(CheckGroup checkGroup)
	{
		_checkGroup = checkGroup;
	}
	
	/**
	 * Returns the name of the check group corresponding to this CheckResultGroup.
	 * 
	 * @return The name of the check group
	 */
	public String getName()
	{
		return _checkGroup.getName();
	}
	
	/**
	 * Use this method to add a selfcheck result to the group result.
	 * 
	 * @param checkResult The selfcheck result to be added to the group result.
	 */
	public void addCheckResult(CheckResult checkResult)
	{
		_checkResults.add(checkResult);
	}
	
	/**
	 * Returns an unmodifieable list of <code>CheckResult{@link CheckResult}</code>.
	 * 
	 * @return An unmodifieable list of <code>CheckResult{@link CheckResult}</code>
	 */
	public List getCheckResults()
	{
		return Collections.unmodifiableList(_checkResults);
	}

	/**
	 * Returns if this check group result found anything like a single selfcheck.
	 * <br />
	 * So if it returns <code>false</code> then this selfcheck group is empty of 
	 * selfchecks.
	 *
	 * @return True if this selfcheck group has checks otherwise false
	 */
	public boolean hasResults () {
		// Returns false until the first result has been added.
		return _checkResults.size() > 0;
	}
	
	/**
	 * Two groups are equal when their names match, whatever results they hold, so a Set keeps only
	 * one group per name.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		if(obj != null && obj instanceof CheckResultGroup) {
			equals = this.getName().equals(((CheckResultGroup)obj).getName());
		}
		return equals;
	}
	
	/**
	 * Built from the name alone so that it stays consistent with equals.
	 */
	public int hashCode()
	{
		return this.getName().hashCode();
	}
}
