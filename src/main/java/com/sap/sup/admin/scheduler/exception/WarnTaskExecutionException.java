package com.sap.sup.admin.scheduler.exception;

/**
 * This class represents a warning execution exception. It must be thrown as soon as
 * a task application finds a situation it should get displayed to the user, but
 * where the task application should be invoked later.
 * 
 */
public final class WarnTaskExecutionException extends TaskExecutionException {

    /**
     * Fixed serialization id; keep it stable across compatible changes.
     */
    static final long serialVersionUID = 6037185623084980913L;

    /**
     * Recreates a task warning execution exception from the name of a task.
     * 
     * @param name
     *            The name of the task to create.
     */
    public WarnTaskExecutionException(final String name) {

	// Unlike the fatal variant, this signals the task should keep being invoked later.
	super(name);
    }

    /**
     * Recreates a task warning execution exception from another exception.
     * 
     * @param cause
     *            The <code>Exception</code> for re-throwing as a task exception.
     */
    public WarnTaskExecutionException(final Throwable cause) {

	// Wraps a recoverable failure whose details should be shown to the user.
	super(cause);
    }

    /**
     * Recreates a task warning execution exception from the name of a task and another exception.
     * 
     * @param name
     *            The name of the task to create.
     * @param cause
     *            The <code>Exception</code> for re-throwing as a task exception.
     */
    public WarnTaskExecutionException(final String name, final Throwable cause) {

	// The task name becomes the message and the cause is kept for display.
	super(name, cause);
    }

}
