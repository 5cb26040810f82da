package com.sap.sup.admin.sldsupplier.error;

/**
 * Unchecked exception for failures of the supplier's infrastructure, such as unreadable or
 * unparsable metadata.
 */
public class InfrastructureException extends SLDDataSupplierTechnicalException {

	private static final long serialVersionUID = 3180520387725465108L;

	/**
	 * Carries only a message, with no cause attached.
	 */
	public InfrastructureException(String s) {
		super(s);
	}

}
