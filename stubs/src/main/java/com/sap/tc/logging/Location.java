/*
 * Stand-in for the maker's logging library (com.sap.tc.logging), which can't be had.
 * A Location is a trace channel named after a class; it writes through java.util.logging.
 */
package com.sap.tc.logging;

import java.util.logging.Level;

/**
 * A trace location named after a class.
 */
public class Location extends Channel {

    private Location(String name) {
        super(name);
    }

    /**
     * @param source the class that traces
     * @return the location named after the class
     */
    public static Location getLocation(Class source) {
        return new Location(source.getName());
    }

    public void fatalT(String message) {
        write(Level.SEVERE, null, message, null, null);
    }

    public void fatalT(String subLocation, String message) {
        write(Level.SEVERE, subLocation, message, null, null);
    }

    public void errorT(String message) {
        write(Level.SEVERE, null, message, null, null);
    }

    public void errorT(String subLocation, String message) {
        write(Level.SEVERE, subLocation, message, null, null);
    }

    public void errorT(String message, Object[] args) {
        write(Level.SEVERE, null, message, args, null);
    }

    public void warningT(String message) {
        write(Level.WARNING, null, message, null, null);
    }

    public void warningT(String message, Object[] args) {
        write(Level.WARNING, null, message, args, null);
    }

    public void infoT(String message) {
        write(Level.INFO, null, message, null, null);
    }

    public void infoT(String message, Object[] args) {
        write(Level.INFO, null, message, args, null);
    }

    public void infoT(String subLocation, String message, Object[] args) {
        write(Level.INFO, subLocation, message, args, null);
    }

    public void debugT(String message) {
        write(Level.FINE, null, message, null, null);
    }

    public void debugT(String message, Object[] args) {
        write(Level.FINE, null, message, args, null);
    }

    public void debugT(String subLocation, String message, Object[] args) {
        write(Level.FINE, subLocation, message, args, null);
    }

    public void pathT(String message) {
        write(Level.FINER, null, message, null, null);
    }

    /**
     * Traces a caught throwable.
     * @param t the throwable
     */
    public void catching(Throwable t) {
        write(Level.WARNING, null, "caught", null, t);
    }

    /**
     * Traces a caught throwable.
     * @param subLocation where it was caught
     * @param t the throwable
     */
    public void catching(String subLocation, Throwable t) {
        write(Level.WARNING, subLocation, "caught", null, t);
    }

    /**
     * Traces a throwable about to be thrown.
     * @param subLocation where it is thrown
     * @param t the throwable
     */
    public void throwing(String subLocation, Throwable t) {
        write(Level.WARNING, subLocation, "throwing", null, t);
    }
}
