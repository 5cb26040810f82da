package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when getting tasks. 
 * 
 */
public final class TaskBrowseException extends TaskManagementException {

    /**
     * Fixed serialization id; change it only when the serialized form is intentionally
     * incompatible.
     */
    static final long serialVersionUID = 5215803130790173976L;

    /**
     * Creates a TaskBrowseException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskBrowseException(final String msg) {

	// Final class, so a browse failure is always exactly this type and has no subtypes.
	super(msg);
    }

    /**
     * Creates a TaskBrowseException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskBrowseException(final Throwable cause) {

	// Wraps the failure that occurred while reading tasks.
	super(cause);
    }

    /**
     * Creates a TaskBrowseException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskBrowseException(final String msg, final Throwable cause) {

	// Keeps the detail text and the cause together in the exception chain.
	super(msg, cause);
    }

}
