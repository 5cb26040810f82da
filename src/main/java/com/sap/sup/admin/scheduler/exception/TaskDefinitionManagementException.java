package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for {@link Scheduler} management exceptions.
 * 
 */
public abstract class TaskDefinitionManagementException extends TaskException {

    /**
     * Fixed serialization id for this abstract base; subclasses declare their own.
     */
    static final long serialVersionUID = 3167519644642936570L;

    /**
     * Creates a TaskDefinitionManagementException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDefinitionManagementException(final String msg) {

	// Abstract, so catching this type covers add, browse, update and remove definition failures.
	super(msg);
    }

    /**
     * Creates a TaskDefinitionManagementException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionManagementException(final Throwable cause) {

	// Passes the cause up the TaskException chain unchanged.
	super(cause);
    }

    /**
     * Creates a TaskDefinitionManagementException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionManagementException(final String msg, final Throwable cause) {

	// Keeps both the message and the cause for subclasses.
	super(msg, cause);
    }

}
