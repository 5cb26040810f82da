/*
 * Stand-in for the maker's request monitoring service (com.sap.util.monitor.jarm),
 * which can't be had. It records nothing.
 */
package com.sap.util.monitor.jarm;

/**
 * A monitor of one request and the components it passes.
 */
public interface IMonitor {

    /** @param component the component that starts */
    void startComponent(String component);

    /** @param component the component that ends */
    void endComponent(String component);

    /** @param request the request that ends */
    void endRequest(String request);
}
