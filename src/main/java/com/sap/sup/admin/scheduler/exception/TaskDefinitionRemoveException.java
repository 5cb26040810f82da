package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when removing a task. 
 * 
 */
public class TaskDefinitionRemoveException extends TaskDefinitionManagementException {

    /**
     * Fixed serialization id; changing it breaks compatibility with serialized instances.
     */
    static final long serialVersionUID = -7836278031286826476L;

    /**
     * Creates a TaskDefinitionRemoveException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDefinitionRemoveException(final String msg) {

	// Thrown by both removePredefinedTask overloads, by task and by id.
	super(msg);
    }

    /**
     * Creates a TaskDefinitionRemoveException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionRemoveException(final Throwable cause) {

	// Wraps the failure raised while deleting the definition.
	super(cause);
    }

    /**
     * Creates a TaskDefinitionRemoveException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionRemoveException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
