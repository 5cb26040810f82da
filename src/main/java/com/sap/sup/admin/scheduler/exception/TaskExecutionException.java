package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for the exceptions thrown by {@link Task#process()}: see
 * {@link FatalTaskExecutionException} and {@link WarnTaskExecutionException}.
 * 
 */
public abstract class TaskExecutionException extends Exception {

    /**
     * Fixed serialization id for this abstract base.
     */
    static final long serialVersionUID = -2417563608412981195L;

    /**
     * Creates a TaskExecutionException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public TaskExecutionException(final String msg) {

	// The consumer bean catches only the Fatal and Warn subclasses. Any other subclass reaches its
	// Throwable branch and leaves no scheduler log entry.
	super(msg);
    }

    /**
     * Creates a TaskExecutionException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskExecutionException(final Throwable cause) {

	// The message becomes cause.toString(). The consumer reports the deepest cause's message, not
	// this one.
	super(cause);
    }

    /**
     * Creates a TaskExecutionException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public TaskExecutionException(final String msg, final Throwable cause) {

	super(msg, cause);
    }

}
