package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for {@link Scheduler} exceptions that are not about one task.
 * 
 */
public abstract class SchedulerException extends Exception {

    /**
     * Fixed serialization id for this abstract base.
     */
    static final long serialVersionUID = 7561039850230617421L;

    /**
     * Creates a SchedulerException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public SchedulerException(final String msg) {

	// The class is abstract, so only subclasses are thrown. With this constructor getCause is
	// null.
	super(msg);
    }

    /**
     * Creates a SchedulerException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public SchedulerException(final Throwable cause) {

	// Exception(Throwable) sets the message to cause.toString() for a non-null cause, and to null
	// otherwise.
	super(cause);
    }

    /**
     * Creates a SchedulerException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public SchedulerException(final String msg, final Throwable cause) {

	// This keeps both the given text and the cause.
	super(msg, cause);
    }

}
