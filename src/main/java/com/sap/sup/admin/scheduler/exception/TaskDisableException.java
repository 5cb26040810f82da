package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when revoking a task. This can happen
 * if JMS module or JCA configuration xml fails.
 * 
 */
public final class TaskDisableException extends TaskManagementException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = -5253253509169422889L;

    /**
     * Creates a TaskDisableException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDisableException(final String msg) {

	// Thrown by both disableTask overloads, by task and by id.
	super(msg);
    }

    /**
     * Creates a TaskDisableException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDisableException(final Throwable cause) {

	// Wraps the failure that prevented the disable.
	super(cause);
    }

    /**
     * Creates a TaskDisableException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDisableException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
