package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when removing a task. This can happen
 * if JMS module or JCA configuration xml fails.
 * 
 */
public final class TaskRemoveException extends TaskManagementException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = 8337589587237110535L;

    /**
     * Creates a TaskRemoveException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskRemoveException(final String msg) {

	// Thrown by every removeTask and removeTasks overload.
	super(msg);
    }

    /**
     * Creates a TaskRemoveException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskRemoveException(final Throwable cause) {

	// Wraps the failure raised while removing.
	super(cause);
    }

    /**
     * Creates a TaskRemoveException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskRemoveException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
