package com.sap.sup.admin.selfcheck.check.result;

import com.sap.sup.admin.selfcheck.check.Check;

/**
 * Class holds the result of an executed Selfcheck, that is the selfcheck itself, it's status
 * and a comment describing the result. 
 * 
 */
public final class CheckResult 
{
	
	private Check _check;
	private boolean	_status;
	private String _comment;
	
	/**
	 * Holds the outcome of one executed check: the check itself, a pass or fail status and a
	 * comment explaining the result.
	 */
	public CheckResult(final Check check, final boolean status, final String comment)
	{
		_check = check;
		_status = status;
		_comment = comment;
	}
	
	public Check getCheck()
	{
		return _check;
	}
	
	public String getComment()
	{
		return _comment;
	}
	
	/**
	 * The status is a plain boolean, so a result has no third state such as "not run".
	 */
	public boolean getStatus()
	{
		return _status;
	}
}
