package com.sap.sup.admin.scheduler.exception;

/**
 * Base class for {@link SyncHostManager} management exceptions.
 * 
 */
public abstract class HostException extends Exception {

    /**
     * Fixed serialization id shared by no subclass; each subclass declares its own.
     */
    static final long serialVersionUID = 1355489831323134887L;

    /**
     * Creates a HostException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public HostException(final String msg) {

	// Abstract base, so only subclasses such as HostBrowseException reach this constructor.
	super(msg);
    }

    /**
     * Creates a HostException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public HostException(final Throwable cause) {

	// Wraps the underlying failure so callers can catch HostException without knowing its origin.
	super(cause);
    }

    /**
     * Creates a HostException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public HostException(final String msg, final Throwable cause) {

	// Checked exception, since it extends Exception; callers must declare or handle it.
	super(msg, cause);
    }

}
