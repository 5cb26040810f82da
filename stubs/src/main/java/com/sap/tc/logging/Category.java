/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A Category is a log channel named by a path; it writes through java.util.logging.
 */
package com.sap.tc.logging;

import java.util.logging.Level;

/**
 * A log category named by a path below its parent.
 */
public class Category extends Channel {

    /** The root category of applications. */
    public static final Category APPLICATIONS = new Category("/Applications");

    private Category(String name) {
        super(name);
    }

    /**
     * @param parent the parent category
     * @param name the path below the parent
     * @return the category
     */
    public static Category getCategory(Category parent, String name) {
        return new Category(parent.getName() + "/" + name);
    }

    public void fatalT(Location location, String message) {
        write(Level.SEVERE, location.getName(), message, null, null);
    }

    public void fatalT(Location location, String message, Object[] args) {
        write(Level.SEVERE, location.getName(), message, args, null);
    }

    public void fatalT(Location location, String subLocation, String message) {
        write(Level.SEVERE, location.getName() + "." + subLocation, message, null, null);
    }

    public void errorT(Location location, String message) {
        write(Level.SEVERE, location.getName(), message, null, null);
    }

    public void warningT(Location location, String message) {
        write(Level.WARNING, location.getName(), message, null, null);
    }

    public void infoT(Location location, String message) {
        write(Level.INFO, location.getName(), message, null, null);
    }

    /**
     * Logs a message with a throwable at a numeric severity (100 debug up to 600 fatal).
     */
    public void logThrowableT(int severity, Location location, String message, Throwable t) {
        write(level(severity), location.getName(), message, null, t);
    }
}
