package com.sap.sup.admin.sldsupplier.exec;

/**
 * Creates instances of Exec controller
 */
public class ExecFactory {

	/**
	 * Creates a new instance of Exec controller
	 *
	 * @return new instance of DefaultExecImpl
	 */
	public static Exec createExecuter() {
		// Each call returns a new instance; DefaultExecImpl keeps no state.
		return new DefaultExecImpl();
	}
}
