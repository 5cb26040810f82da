package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for {@link Scheduler} management exceptions.
 * 
 */
public abstract class TaskManagementException extends TaskException {

    /**
     * Fixed serialization id for this abstract base.
     */
    static final long serialVersionUID = 1488114507713195029L;

    /**
     * Creates a TaskManagementException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskManagementException(final String msg) {

	// Abstract, so catching this type covers browse, post, update, remove, enable and disable
	// failures.
	super(msg);
    }

    /**
     * Creates a TaskManagementException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskManagementException(final Throwable cause) {

	// Passes the cause up to TaskException unchanged.
	super(cause);
    }

    /**
     * Creates a TaskManagementException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskManagementException(final String msg, final Throwable cause) {

	// Keeps both the message and the cause for subclasses.
	super(msg, cause);
    }

}
