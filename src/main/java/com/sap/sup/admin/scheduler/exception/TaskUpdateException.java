package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when updating a task. 
 * 
 */
public class TaskUpdateException extends TaskManagementException {

    /**
     * Fixed serialization id; not final, so subclasses need their own id.
     */
    static final long serialVersionUID = 6129626154037274853L;

    /**
     * Creates a TaskUpdateException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskUpdateException(final String msg) {

	// Thrown by updateTask, updateTasks and the JMS message update methods.
	super(msg);
    }

    /**
     * Creates a TaskUpdateException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskUpdateException(final Throwable cause) {

	// Wraps the failure raised while updating.
	super(cause);
    }

    /**
     * Creates a TaskUpdateException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskUpdateException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
