/*
 * Models one parsed thread dump of a VM: its threads, a lock table keyed by object id, the first
 * and last line of the dump, deadlock text and a timestamp. Grouping is lazy. The first call to
 * getStates, getAllStates or getGroupsOrderByCard fills gmap, which maps thread group names to
 * ThreadGroupInfo, and then lets each group sub-group its threads by stack. The grouped flag stops
 * any rebuild, so threads added after that point stay out of the groups. addLockEntry collects,
 * for each object id, the threads that refer to it.
 */
package com.sap.sup.dumpscan.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FullThreadDump {
    int dumpno;
    ThreadList threads;
    /**
     * Keys are the thread's tgroup values; only group() fills this map.
     */
    Map gmap;
    boolean grouped;
    Map locktable;
    private int firstline;
    private int lastline;
    VMModel vm;
    
    /**
     * Orders gmap entries by descending group size. For example, sizes 3, 10 and 5 sort to 10, 5,
     * 3. Arrays.sort on objects is stable, so equal sizes keep their map iteration order.
     */
    public static class GroupInfoCardinalComparator implements Comparator
    {
           public int compare(Object o1, Object o2)
           {
                  ThreadGroupInfo tg1 = (ThreadGroupInfo)(((Map.Entry)o1).getValue());
                  ThreadGroupInfo tg2 = (ThreadGroupInfo)(((Map.Entry)o2).getValue());
                  if (tg1.size() > tg2.size()) return -1;
                  if (tg1.size() < tg2.size()) return 1;
                  return 0;
           }
    }
    
    /**
     * Stays null until setDeadlockInfo is called.
     */
    private String deadlockInfo = null;
    
    /**
     * Package-private with no setter here, so getTimestamp returns null until code in this package
     * assigns it.
     */
    Date timestamp;
    
    public FullThreadDump(VMModel vm, int dumpno) {
        this.vm = vm;
        this.dumpno = dumpno;
        threads = new ThreadList();
        gmap = new HashMap();
        grouped = false;
        locktable = new HashMap();
    }
    
    public int getDumpNo() {
        return dumpno;
    }
    
    public void add(ThreadInfo t) {
        threads.add(t);
    }
    
    public ThreadInfo addThread13(String firstLine, List stack) {
        ThreadInfo ti = new ThreadInfo(firstLine, this);
        // Stack text is registered in the VM-wide allStackTraces, which is shared by every dump of
        // that VM.
        ti.addStack(stack, vm.allStackTraces);
        threads.add(ti);
        return ti;
    }
    
    public ThreadList getAllThreads() {
        return threads;
    }
    
    public Set getAllStates() {
        if (!grouped) group();
        // Returns the static ThreadInfo.states set shared by all dumps, not just the states
        // present here; the group call only sets the flag.
        return ThreadInfo.states; //all possible states!!!
    }

    
    /**
     * Unlike getAllStates, this collects only the distinct states of this dump's threads.
     */
    public Set getStates() {
        if (!grouped) group();
        Iterator iter;
        Set s;
        
        s = new HashSet();
        
        iter = threads.iterator();
        while (iter.hasNext()) {
            ThreadInfo ti = (ThreadInfo)iter.next();
            s.add(ti.getState());
        }                
        return s;
    }    
    
    void group() {
        Iterator i;
        ThreadInfo inf;
 
        // Clearing first keeps a regroup from mixing in members from an earlier pass.
        gmap.clear();           
        //sort
        i = threads.getOrderBy(ThreadList.ORDERBY_THREADNAME).iterator();
        while (i.hasNext()) {
            inf = (ThreadInfo)i.next();
            ThreadGroupInfo ginfo = (ThreadGroupInfo)gmap.get(inf.tgroup);
            if (ginfo == null) {
                ginfo = new ThreadGroupInfo(inf.tgroup);
                gmap.put(inf.tgroup, ginfo);
            }
            ginfo.add(inf);
        }
        // Runs after every thread is placed, because stack sub-grouping needs each group to be
        // complete.
        groupByStack();
        grouped = true;
    }
    
    void groupByStack() {
        Set groups = gmap.entrySet();
        Iterator i = groups.iterator();
        while(i.hasNext()) {
            Map.Entry me = (Map.Entry)i.next();
            ThreadGroupInfo tg = (ThreadGroupInfo)me.getValue();
            tg.groupByStack();
        }
    }
    
    public Object[] getGroupsOrderByCard(boolean appfilter) {
        if (!grouped) group();        
        Object[] groups = gmap.entrySet().toArray();
        Arrays.sort(groups, new GroupInfoCardinalComparator());
        // Keeps groups whose name starts with any prefix from vm.getAppThreadNames, still in
        // descending size. For example, with prefixes "HTTP" and "Application", groups
        // "Application Threads" (8) and "System" (20) reduce to just "Application Threads".
        if (appfilter) {        
            Collection appgroups = new ArrayList(groups.length);
            String[] appthreads = vm.getAppThreadNames();
            for (int i = 0; i < groups.length; ++i) {
                Map.Entry entry = (Map.Entry)groups[i];
                String gname = (String)(entry.getKey());
                for (int ai = 0; ai < appthreads.length; ++ai) {
                    // A group matching several prefixes is added once, for the first match.
                    if (gname.startsWith(appthreads[ai])) {
                        appgroups.add(entry);
                        break;
                    }
                }
            }
            groups = appgroups.toArray();
        }
        return groups;
    }
    
    public Map getLockTable() {
        return locktable;
    }
    
    public boolean hasLocks() {
        // The constructor always creates locktable, so in practice this is true exactly when at
        // least one lock entry exists.
        return (locktable != null && locktable.size() > 0);
    }
    
    public void addLockEntry(String oid, String desc, ThreadInfo t, int entrytype, int stackOffset) {
        Lock lock = (Lock)locktable.get(oid);
        // The first entry for an oid creates the Lock with desc; later entries only add their
        // thread, and their desc is ignored.
        if (lock == null) {
            lock = new Lock(oid);
            lock.info = desc;
            lock.addThread(t, stackOffset, entrytype);
            locktable.put(oid, lock);
        }
        else {
            lock.addThread(t, stackOffset, entrytype);
        }
    }
    
    public int getFirstline() {
        return firstline;
    }

    public int getLastline() {
        return lastline;
    }
    
    public void setFirstline(int value) {
        firstline = value;
    }

    public void setLastline(int value) {
        lastline = value;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
    public String getDeadlockInfo() {
        return deadlockInfo;
    }
    
    public void setDeadlockInfo(String info) {
        deadlockInfo = info;
    }
    
}
