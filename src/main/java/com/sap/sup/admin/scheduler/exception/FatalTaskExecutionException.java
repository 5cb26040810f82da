package com.sap.sup.admin.scheduler.exception;

/**
 * This class represents a fatal task execution exception. It must be thrown, when
 * the execution state of a task application should get to exceptional, and it
 * should be no longer invoked by the scheduler.
 * 
 */
public final class FatalTaskExecutionException extends TaskExecutionException {

    /**
     * Fixed serialization id; keep it unchanged while the serialized form stays compatible, or old
     * serialized instances will fail to deserialize.
     */
    static final long serialVersionUID = 8268755230268981148L;

    /**
     * Recreates a fatal task execution exception from the name of a task.
     * 
     * @param name
     *            The name of the task to create.
     */
    public FatalTaskExecutionException(final String name) {

	// The name is passed up as the detail message, so getMessage() returns the task name.
	super(name);
    }

    /**
     * Recreates a fatal task execution exception from another exception.
     * 
     * @param cause
     *            The <code>Exception</code> for re-throwing as a task exception.
     */
    public FatalTaskExecutionException(final Throwable cause) {

	// Passing only a cause leaves the message to the superclass, which for Throwable derives it
	// from the cause.
	super(cause);
    }

    /**
     * Recreates a fatal task execution exception from the name of a task and another exception.
     * 
     * @param name
     *            The name of the task to create.
     * @param cause
     *            The <code>Exception</code> for re-throwing as a task exception.
     */
    public FatalTaskExecutionException(final String name, final Throwable cause) {

	// Keeps the task name as the message and the cause in the chain, so both show up in the stack
	// trace.
	super(name, cause);
    }
}
