package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when browsing a task definition. 
 * 
 */
public class TaskDefinitionBrowseException extends TaskDefinitionManagementException {

    /**
     * Fixed serialization id; keep it stable for serialized compatibility.
     */
    static final long serialVersionUID = -5534200242378560308L;

    /**
     * Creates a TaskDefinitionBrowseException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDefinitionBrowseException(final String msg) {

	// Thrown by getPredefinedTask() when the stored definitions cannot be read.
	super(msg);
    }

    /**
     * Creates a TaskDefinitionBrowseException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionBrowseException(final Throwable cause) {

	// Wraps the failure raised while reading definitions.
	super(cause);
    }

    /**
     * Creates a TaskDefinitionBrowseException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionBrowseException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
