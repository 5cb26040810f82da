package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when updating a task. 
 * 
 */
public class TaskDefinitionUpdateException extends TaskDefinitionManagementException {

    /**
     * Fixed serialization id; keep it stable for serialized compatibility.
     */
    static final long serialVersionUID = -8208446590761992376L;

    /**
     * Creates a TaskDefinitionUpdateException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDefinitionUpdateException(final String msg) {

	// Thrown by updatePredefinedTask; not final, so it may be subclassed.
	super(msg);
    }

    /**
     * Creates a TaskDefinitionUpdateException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionUpdateException(final Throwable cause) {

	// Wraps the failure raised while updating the definition.
	super(cause);
    }

    /**
     * Creates a TaskDefinitionUpdateException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionUpdateException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
