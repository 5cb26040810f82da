/*
 * Stand-in for the maker's test framework (com.sap.tc.jtools.jver), which can't be had.
 * The exception that a failed verification raises.
 */
package com.sap.tc.jtools.jver.core;

/**
 * Raised by Test.verify when its condition is false; it ends the running test method.
 */
public class JverFlopException extends RuntimeException {

    /** @param message what was not as expected */
    public JverFlopException(String message) {
        super(message);
    }
}
