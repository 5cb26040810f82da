/*
 * An ordered, mutable list of ThreadInfo with queries over it: filtering by a ThreadListFilter or
 * by name and state, grouping by identical stacks, sorting, summaries of nids and states, and
 * scans over stack frames. Most queries return a new ThreadList that holds the same ThreadInfo
 * objects. getOrderBy, and through it getGroupBy, instead reorder this list and return it.
 */
package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThreadList {

    private static final Location logger = Location.getLocation(ThreadList.class); 

    private List threads;

    /**
     * GroupBy_Stack and OrderGroupsBy_GroupSizeDesc share the value 1 but are passed in different
     * parameters.
     */
    public static final int GroupBy_Stack = 1;
    public static final int OrderGroupsBy_GroupSizeDesc = 1;
    public static final int OrderGroupsBy_Stack = 2;

    public static final Comparator ORDERBY_THREADNAME = new NameCompare(); 
    public static final Comparator ORDERBY_STACK = new StackCompare();

    public ThreadList() {
        threads = new ArrayList(50);
    }
    
    /**
     * Returns the backing list itself, so changes made through it show up in this ThreadList.
     */
    public List getAllThreads() {
        return threads;
    }

    public void add(ThreadInfo ti) {
        threads.add(ti);
    }

    public int size() {
        return threads.size();
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    public ThreadInfo first() {
        return (ThreadInfo) threads.get(0);
    }

    /**
     * Sorts the parsed nids numerically and keeps duplicates; nids "0x1f" and "10" give "10,31". A
     * thread whose nid was never parsed contributes 0.
     */
    public String nidList() {
        int[] nids = new int[threads.size()];
        ThreadInfo t = null;
        int ni = 0;
        for (Iterator i = threads.iterator(); i.hasNext();) {
            t = (ThreadInfo) i.next();
            nids[ni++] = t.i_nid;
        }
        Arrays.sort(nids);
        StringBuffer s = new StringBuffer();
        for (int n = 0; n < nids.length; n++) {
            if (s.length() > 0)
                s.append(',');
            s.append(nids[n]);
        }
        return s.toString();
    }

    /**
     * Counts the raw states, for example "RUNNABLE(3),WAITING(2)". HashMap gives no fixed order,
     * and a null state is counted under the key null and printed as "null".
     */
    public String stateOverview() {
        HashMap tstates = new HashMap();
        ThreadInfo t = null;
        for (Iterator i = threads.iterator(); i.hasNext();) {
            t = (ThreadInfo) i.next();
            Integer count = (Integer) tstates.get(t.state);
            if (!tstates.containsKey(t.state))
                tstates.put(t.state, new Integer(1));
            else
                tstates.put(t.state, new Integer(count.intValue() + 1));
        }
        StringBuffer s = new StringBuffer();
        String state = null;
        if (tstates.isEmpty())
            return "";
        for (Iterator i = tstates.keySet().iterator(); i.hasNext();) {
            state = (String) i.next();
            if (s.length() > 0)
                s.append(',');
            s.append(state);
            s.append("(");
            s.append(((Integer) tstates.get(state)).intValue());
            s.append(")");
        }
        return s.toString();
    }

    /**
     * A thread is kept only if it passes every criterion that is set; a null field or a false
     * apponly turns that criterion off. groupPrefix is matched against the name and state against
     * the raw state. nids are compared with the raw nid string, so "0x1f" does not match "31".
     */
    public ThreadList filter(ThreadListFilter filt) {
        ThreadList filtered = new ThreadList();
        if (logger.beDebug())
            logger.debugT("filter: num entries before={0}, filter={1}",
                          new Object[] { new Integer(this.threads.size()), filt.toString() });
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo ti = (ThreadInfo) it.next();
            if (filt.groupPrefix != null && !ti.name.startsWith(filt.groupPrefix))
                continue;
            if (filt.state != null && !ti.getState().equals(filt.state))
                continue;
            if (filt.nids != null && !filt.nids.contains(ti.nid))
                continue;
            if (filt.firstline != null && !filt.firstline.equals(ti.firstFilterStackLine()))
                continue;
            if (filt.stacksubstring != null && ti.fullStack(false, "").indexOf(filt.stacksubstring) < 0)
                continue;
            if (filt.apponly && !ti.isAppThread())
                continue;
            filtered.add(ti);
        }
        if (logger.beDebug()) logger.debugT("filter: num entries after={0}",
                          new Object[] { new Integer(filtered.size()) });
        return filtered;
    }

    /**
     * Unlike filter, the state here is compared with the named state, which may fall back to the
     * raw state.
     */
    public ThreadList getFilterByNameAndState(String name, String state) {
        ThreadList filtered = new ThreadList();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo ti = (ThreadInfo) it.next();
            if (name != null && !ti.name.startsWith(name))
                continue;
            if (state != null && !ti.getNamedState().equals(state))
                continue;
            filtered.add(ti);
        }
        return filtered;
    }

    /**
     * Sorts this list itself by stack and then starts a new group whenever a thread's stack
     * differs from the one before, so stacks A, A, B give groups of 2 and 1 in StackCompare order.
     * Only OrderGroupsBy_Stack returns; any other value throws after the groups are built, and any
     * groupby other than GroupBy_Stack throws at once.
     */
    public List getGroupBy(int groupby, int ordergroupsby) {
        List lwithgroups = new ArrayList();
        ThreadList lforgroup = null;
        List prevstack = null;
        ThreadList curlist = null;
        switch (groupby) {
        case GroupBy_Stack:
            lforgroup = this.getOrderBy(ORDERBY_STACK);
            for (Iterator it = lforgroup.iterator(); it.hasNext();) {
                ThreadInfo tinf = (ThreadInfo) it.next();
                if (prevstack == null || !prevstack.equals(tinf.getStack())) {
                    curlist = new ThreadList();
                    curlist.add(tinf);
                    lwithgroups.add(curlist);
                    prevstack = tinf.getStack();
                } else {
                    curlist.add(tinf);
                }
            }
            if (groupby != GroupBy_Stack || ordergroupsby != OrderGroupsBy_Stack)
                throw new RuntimeException("not implemented"); // only ordering by stack is supported
            return lwithgroups;
        default:
            throw new RuntimeException("not implemented");
        }
    }
    
    /**
     * Sorts a copy, which is stable for equal elements, and then replaces the backing list, so
     * this object is reordered while a list returned earlier by getAllThreads keeps the old order.
     */
    public ThreadList getOrderBy(Comparator sortorder) {

        List sorted = new ArrayList(threads.size());
        sorted.addAll(threads);
        Collections.sort(sorted, sortorder);
        threads = sorted;
        return this;
    }

    public Iterator iterator() {
        return threads.iterator();
    }

    /**
     * Frames are expected to begin with "at ", so each prefix is tried at offset 3 and at offset
     * 4. With the prefix "com.sap.", the frame "at com.foo.Bar.run(Bar.java:5)" adds
     * "com.foo.Bar.run(Bar.java:5)"; the HashSet merges repeats.
     */
    public Collection findNonSapPackages(String[] sappkg) {
        Collection c = new HashSet();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo tinf = (ThreadInfo) it.next();
            List stack = tinf.getStack();
            for (Iterator sit = stack.iterator(); sit.hasNext();) {
                String s = (String) sit.next();
                boolean found = false;
                for (int i = 0; i < sappkg.length; i++) {
                    if (s.startsWith(sappkg[i], "at ".length() + 1)||
                    	s.startsWith(sappkg[i], "at ".length())) {
                      	found = true;
                    }
                }
                if (!found) {
                    c.add(s.substring("at ".length()));
                }
            }
        }
        return c;
    }

    /**
     * The key is the text between "at " and ".doContent(", so "at
     * com.x.Page.doContent(Page.java:9)" gives "com.x.Page". A thread is added once for every
     * matching frame it has.
     */
    public Map findDoContent() {
        Map m = new HashMap();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo ti = (ThreadInfo) it.next();
            for (Iterator si = ti.getStack().iterator(); si.hasNext();) {
                String s = (String) si.next();
                int i = s.indexOf(".doContent(");
                if (i >= 0) {
                    String key = s.substring("at ".length(), i);
                    ThreadList c = (ThreadList) m.get(key);
                    if (c == null) {
                        c = new ThreadList();
                        c.add(ti);
                        m.put(key, c);
                    } else {
                        c.add(ti);
                    }
                }
            }
        }
        return m;
    }

    /**
     * The filter is called once per thread in list order, so a filter that keeps state, such as
     * LockOwnerFinder, sees each thread exactly once.
     */
    public ThreadList findInStack(StackFilter f) {
        ThreadList tl = new ThreadList();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo ti = (ThreadInfo) it.next();
            if (f.matches(ti))
                tl.add(ti);
        }
        return tl;
    }

    /**
     * When there are no names this list itself is returned, not a copy; the break adds each thread
     * at most once.
     */
    public ThreadList getApplicationThreads(VMModel vm) {
        
        String[] appthreadnames = vm.getAppThreadNames();
        if (appthreadnames == null) {
            return this;
        }
        ThreadList tl = new ThreadList();
        for (Iterator it = threads.iterator(); it.hasNext();) {
            ThreadInfo ti = (ThreadInfo) it.next();
            for (int i = 0; i < appthreadnames.length; i++) {
                if (ti.name.startsWith(appthreadnames[i])) {
                    tl.add(ti); 
                    break;
                }
            }
        }
        return tl;
    }

    public interface StackFilter {
        public boolean matches(ThreadInfo ti);
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static class NameCompare implements Comparator {
        public int compare(Object o1, Object o2) {
            ThreadInfo t1 = (ThreadInfo)o1;
            ThreadInfo t2 = (ThreadInfo)o2;
            return t1.name.compareTo(t2.name);
        }
    }
    
    /**
     * Compares stacks frame by frame as strings: ["a","c"] sorts before ["b"] because "a" < "b".
     */
    private static class StackCompare implements Comparator {
        public int compare(Object o1, Object o2) {
            int cmp;
            Iterator it1 = ((ThreadInfo)o1).getStack().iterator();
            Iterator it2 = ((ThreadInfo)o2).getStack().iterator();
            while (it1.hasNext() && it2.hasNext()) {
                String s1 = (String)it1.next();
                String s2 = (String)it2.next();
                cmp = s1.compareTo(s2);
                if (cmp != 0) {
                    return cmp;
                }
            }
            // when one stack is a prefix of the other, the shorter one sorts first
            if (it2.hasNext()) {
                return -1;
            } else {
                return it1.hasNext() ? 1 : 0;
            }
        }
    }

}
