package com.sap.sup.admin.sldsupplier.utils;

import java.io.InputStream;

/**
 * Finds resources through the thread's context class loader, then through the loader of this
 * library.
 */
public class Loader {

    /**
     * @param name resource name, such as "sldDataSupplier.properties"
     * @return the resource stream, or null if no loader finds it.
     */
    public static InputStream getResourceAsStream(String name) {
        InputStream in = null;
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        // A thread may have no context loader, and then only the library loader is asked.
        if (contextLoader != null) {
            in = contextLoader.getResourceAsStream(name);
        }
        // The library loader is asked only on a miss, so a resource seen by both comes from the
        // context loader.
        if (in == null) {
            in = Loader.class.getClassLoader().getResourceAsStream(name);
        }
        return in;
    }
}
