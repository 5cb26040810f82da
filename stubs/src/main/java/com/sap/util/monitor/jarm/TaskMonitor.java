/*
 * Stand-in for the maker's request monitoring service (com.sap.util.monitor.jarm),
 * which can't be had. Its monitors record nothing.
 */
package com.sap.util.monitor.jarm;

/**
 * Hands out request monitors.
 */
public final class TaskMonitor {

    private static final IMonitor NONE = new IMonitor() {
        public void startComponent(String component) {
        }

        public void endComponent(String component) {
        }

        public void endRequest(String request) {
        }
    };

    private TaskMonitor() {
    }

    /**
     * @param user the user of the request
     * @param request the request's name
     * @return a monitor that records nothing
     */
    public static IMonitor getRequestMonitor(String user, String request) {
        return NONE;
    }
}
