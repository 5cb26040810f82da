package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link Scheduler} that occurred when adding a task. 
 * 
 */
public class TaskDefinitionAddException extends TaskDefinitionManagementException {

    /**
     * Fixed serialization id; changing it breaks deserialization of older instances.
     */
    static final long serialVersionUID = -6447385593542929381L;

    /**
     * Creates a TaskDefinitionAddException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskDefinitionAddException(final String msg) {

	// Unlike most siblings this class is not final, so subclasses may be added.
	super(msg);
    }

    /**
     * Creates a TaskDefinitionAddException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionAddException(final Throwable cause) {

	// Wraps the failure raised while storing the definition.
	super(cause);
    }

    /**
     * Creates a TaskDefinitionAddException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskDefinitionAddException(final String msg, final Throwable cause) {

	// Keeps both the context text and the original failure.
	super(msg, cause);
    }

}
