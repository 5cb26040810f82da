/*
 * Groups the threads of full thread dumps by thread group, state and first filtered stack line,
 * counting within each dump how many threads share that key. addFullThreadDump builds one Entry
 * per thread and merges it into filteredentrymap; entrymap is created with the unfiltered
 * comparator, but only filteredentrymap is filled here.
 */
package com.sap.sup.dumpscan.model;

import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class GroupStateFirstLineTable {

    public SortedMap entrymap, filteredentrymap;

    public int numDumps = 0;

    /**
     * Orders entries by group, state, then the chosen first line, then dump number unless
     * ignoreDumpno is set; all three strings must be non-null, since compareTo is called on them.
     */
    public static class CompareEntry implements Comparator {

        boolean ignoreDumpno;

        boolean filtered;

        public CompareEntry(boolean ignoreDumpno, boolean filtered) {
            this.ignoreDumpno = ignoreDumpno;
            this.filtered = filtered;
        }

        public int compare(Object o1, Object o2) {
            Entry e1 = (Entry) o1;
            Entry e2 = (Entry) o2;
            int c1 = e1.group.compareTo(e2.group);
            if (c1 != 0) {
                return c1;
            }
            int c2 = e1.state.compareTo(e2.state);
            if (c2 != 0) {
                return c2;
            }
            int c3;
            if (filtered) {
                c3 = e1.firstFilterLine.compareTo(e2.firstFilterLine);
            } else {
                c3 = e1.firstLine.compareTo(e2.firstLine);
            }
            if (c3 != 0) {
                return c3;
            }
            if (ignoreDumpno) {
                return 0;
            } else {
                // Subtraction orders the dump numbers ascending.
                return e1.dumpno - e2.dumpno;
            }
        }
    }

    public class Entry {

        public String group;

        public String state;

        public String firstLine;

        public String firstFilterLine;

        public ThreadInfo tinf;

        public int count;

        public int dumpno;
    }

    public GroupStateFirstLineTable() {
        entrymap = new TreeMap(new CompareEntry(false, false));
        filteredentrymap = new TreeMap(new CompareEntry(false, true));
    }

    /**
     * Increments numDumps once per dump, whatever its thread count.
     */
    public void addFullThreadDump(FullThreadDump ftd) {
        numDumps++;
        Iterator it = ftd.threads.iterator();
        while (it.hasNext()) {
            ThreadInfo tinf = (ThreadInfo) it.next();
            Entry e = new Entry();
            e.group = tinf.tgroup;
            e.firstLine = tinf.firstStackLine();
            e.firstFilterLine = tinf.firstFilterStackLine();
            e.state = tinf.getNamedState();
            e.dumpno = ftd.dumpno;
            e.count = 1;
            insertIntoMap(filteredentrymap, e);
        }
    }

    /**
     * Both maps compare dump numbers, so a found entry always has the same dumpno and its count
     * goes up: three threads in dump 2 with the same key leave one entry with count 3. If an equal
     * entry from another dump were found, the new entry would become the stored value.
     */
    private void insertIntoMap(SortedMap map, Entry e) {
        Object o = map.get(e);
        if (o == null) {
            map.put(e, e);
        } else {
            Entry oldentry = (Entry) o;
            if (oldentry.dumpno == e.dumpno) {
                oldentry.count++;
            } else {
                map.put(e, e);
            }
        }
    }
}
