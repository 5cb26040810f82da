/*
 * Stand-in for the maker's test framework (com.sap.tc.jtools.jver), which can't be had.
 * The attributes with which a test class tells how its methods are run.
 */
package com.sap.tc.jtools.jver.framework;

/**
 * How the test methods of a class are run.
 */
public interface IJverTestAttributes {

    /** @param perMethod whether the fixture (prepare, cleanUp) runs around each method */
    void setFixtureForMethod(boolean perMethod);

    /** @param perMethod whether the test class is instantiated again for each method */
    void setInstantiationForMethod(boolean perMethod);
}
