package com.sap.sup.admin.scheduler.exception;

/**
 * Exception which indicates that a task contains invalid or inconsistent data
 * (values) to execute. For example, a {@link Mail} task contains an invalid mail address.
 * 
 */
public final class TaskDataValidationException extends TaskException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = -7050121178761237819L;

    /**
     * Creates a TaskDataValidationException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDataValidationException(final String msg) {

	// Extends TaskException directly, not a management base, so handlers for management exceptions
	// do not catch it.
	super(msg);
    }

    /**
     * Creates a TaskDataValidationException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDataValidationException(final Throwable cause) {

	// Wraps the check that rejected the task data.
	super(cause);
    }

    /**
     * Creates a TaskDataValidationException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDataValidationException(final String msg, final Throwable cause) {

	// Carries both the validation message and the failure that triggered it.
	super(msg, cause);
    }
}
