package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when posting a task. This can happen
 * if JMS module or JCA configuration xml fails.
 * 
 */
public final class TaskPostException extends TaskManagementException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = -4075470459825296561L;

    /**
     * Creates a TaskPostException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskPostException(final String msg) {

	// Thrown by addTask, addTasks and dispatchTaskToCluster.
	super(msg);
    }

    /**
     * Creates a TaskPostException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskPostException(final Throwable cause) {

	// Wraps the failure raised while posting.
	super(cause);
    }

    /**
     * Creates a TaskPostException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskPostException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
