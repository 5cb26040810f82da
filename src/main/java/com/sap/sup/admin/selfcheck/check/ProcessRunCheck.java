package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.InvalidCheckParameterException;

import java.util.Properties;

/**
 * Registered check that always succeeds and needs no properties beyond Name.
 */
final class ProcessRunCheck extends AbstractCheck {
	
	/**
	 * @see AbstractCheck#AbstractCheck(Properties)
	 */
	public ProcessRunCheck(Properties properties) {
		super(properties);
	}
	
	/**
	 * @see AbstractCheck#processImpl(SelfCheckContext)
	 */
	protected CheckResult processImpl(SelfCheckContext context) {
		// The check isn't implemented yet and always succeeds
		return new CheckResult(this, Check.CHECK_SUCCEEDED, 
				"Not yet implemented!");
	}
	/**
	 * @see AbstractCheck#initParameters(SelfCheckContext)
	 */
	// No parameters are needed by this check
	protected void initParameters(SelfCheckContext context)
		throws InvalidCheckParameterException {

	}	

}
