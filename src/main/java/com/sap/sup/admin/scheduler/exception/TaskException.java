package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for {@link Scheduler} task and task definition exceptions.
 * 
 */
public abstract class TaskException extends Exception {

    /**
     * Fixed serialization id for this abstract base.
     */
    static final long serialVersionUID = 3120974562118431057L;

    /**
     * Creates a TaskException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskException(final String msg) {

	// Only concrete subclasses can be thrown, since this class is abstract. Here the cause stays
	// null.
	super(msg);
    }

    /**
     * Creates a TaskException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskException(final Throwable cause) {

	// The message becomes cause.toString(), or null for a null cause.
	super(cause);
    }

    /**
     * Creates a TaskException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskException(final String msg, final Throwable cause) {

	// The detail text is kept as given, and the cause stays reachable through getCause.
	super(msg, cause);
    }

}
