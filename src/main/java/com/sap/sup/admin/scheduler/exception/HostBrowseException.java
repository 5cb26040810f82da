package com.sap.sup.admin.scheduler.exception;

/**
 * Exception container for {@link SyncHostManager} that occurred when getting hosts/clients from JCA. 
 * 
 * @see HostException
 */
public class HostBrowseException extends HostException {

    /**
     * Fixed serialization id; changing it makes previously serialized instances incompatible.
     */
    static final long serialVersionUID = 1354698713046546463L;

    /**
     * Creates a HostBrowseException, given the specified detail string.
     * 
     * @param msg
     *            The detail string to include.
     */
    public HostBrowseException(final String msg) {

	// Message only; getCause() stays null unless initCause is called later.
	super(msg);
    }

    /**
     * Creates a HostBrowseException, given the specified cause.
     * 
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public HostBrowseException(final Throwable cause) {

	// Cause only; the message then depends on how the superclass builds it from the cause.
	super(cause);
    }

    /**
     * Creates a HostBrowseException, given the specified detail string and cause.
     * 
     * @param msg
     *            The detail string to include.
     * @param cause
     *            The cause that lead to this exception being thrown.
     */
    public HostBrowseException(final String msg, final Throwable cause) {

	// Keeps both the detail string and the original failure for diagnostics.
	super(msg, cause);
    }

}
