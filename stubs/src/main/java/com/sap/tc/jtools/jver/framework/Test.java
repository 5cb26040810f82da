/*
 * Stand-in for the maker's test framework (com.sap.tc.jtools.jver), which can't be had.
 * The base class of a test: its verification fails the test by raising JverFlopException.
 */
package com.sap.tc.jtools.jver.framework;

import com.sap.tc.jtools.jver.core.JverFlopException;

/**
 * Base class of a test class whose public test methods verify what they expect.
 */
public abstract class Test {

    /**
     * @param condition what the test expects to hold
     * @param message what is reported when it does not hold
     * @throws JverFlopException if the condition is false
     */
    public void verify(boolean condition, String message) {
        if (!condition) {
            throw new JverFlopException(message);
        }
    }
}
