package com.sap.sup.admin.sldsupplier.utils;

import com.sap.sup.admin.sldsupplier.data.model.ConfigObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders configuration objects by name.
 */
public class ObjectNameUtils {

    /**
     * Sorts a list of ConfigObject by unique name; objects without a name come first.
     */
    public static void sort(List configObjects) {
        // Sorts the list in place, and every element must be a ConfigObject or a
        // ClassCastException is thrown. The sort is stable, so equal names keep their order.
        // compareTo is case-sensitive, so "B" sorts before "a".
        Collections.sort(configObjects, new Comparator() {
            public int compare(Object o1, Object o2) {
                String name1 = ((ConfigObject) o1).getUniqueName();
                String name2 = ((ConfigObject) o2).getUniqueName();
                if (name1 == null) {
                    return (name2 == null) ? 0 : -1;
                }
                if (name2 == null) {
                    return 1;
                }
                return name1.compareTo(name2);
            }
        });
    }
}
