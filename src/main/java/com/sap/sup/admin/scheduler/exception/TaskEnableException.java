package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when renewing a task. This can happen
 * if JMS module or JCA configuration xml fails.
 * 
 */
public final class TaskEnableException extends TaskManagementException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = 4887716393081638022L;

    /**
     * Creates a TaskEnableException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskEnableException(final String msg) {

	// Thrown by both enableTask overloads, by task and by id.
	super(msg);
    }

    /**
     * Creates a TaskEnableException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskEnableException(final Throwable cause) {

	// Wraps the failure that prevented the enable.
	super(cause);
    }

    /**
     * Creates a TaskEnableException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskEnableException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
