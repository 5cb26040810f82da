package com.sap.sup.admin.scheduler.exception;

/**
 * Exception when {@link SchedulerFactory#newScheduler()} method fails.
 * 
 * <p>
 * This exception will be thrown if scheduler initialization fails
 * 
 * @see SchedulerFactory
 * @see SchedulerFactory#newScheduler()
 * @see Scheduler
 */
public final class SchedulerInitializationException extends SchedulerException {

    /**
     * Fixed serialization id; keep it stable to stay compatible with serialized instances.
     */
    static final long serialVersionUID = -8863609626681755466L;

    /**
     * Creates a SchedulerInitializationException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public SchedulerInitializationException(final String msg) {

	// Thrown by newScheduler() implementations; a message-only failure carries no cause.
	super(msg);
    }

    /**
     * Creates a SchedulerInitializationException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public SchedulerInitializationException(final Throwable cause) {

	// Use this when wrapping a lower-level failure that stopped the scheduler from being built.
	super(cause);
    }

    /**
     * Creates a SchedulerInitializationException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public SchedulerInitializationException(final String msg, final Throwable cause) {

	// Preferred when both context and the original failure are known, since neither is lost.
	super(msg, cause);
    }
}
