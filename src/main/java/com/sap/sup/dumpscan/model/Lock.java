/*
 * Models one monitor or lock object from a thread dump, identified by an oid string, and the
 * threads that hold it, wait on it or wait to lock it. Each thread's relation to the lock is
 * stored as an Entry with one of the four type constants. The getters filter those entries by
 * exact type and return sorted sets of thread names.
 */
package com.sap.sup.dumpscan.model;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Lock {
	
	
	/**
	 * Each entry carries exactly one of these values, and the filters compare it with ==, so the
	 * values are never combined.
	 */
	public static final int LOCKED = 1;
	public static final int WAITING_ON = 2;
	public static final int WAITING_TO_LOCK = 4;
	public static final int UNKNOWN = 8;
	
	public String oid;
	
	public String info;
	
	/**
	 * Entry objects in the order addThread received them; the same thread may appear more than
	 * once.
	 */
	public List entries;
	
	public static class Entry {
		
		/**
		 * Stack index as passed to addThread; the lock carries no stack of its own.
		 */
		public int stackindex;
		
		public ThreadInfo t;
		
		public int entrytype;
		
		public String toString() {
			return t.name;
		}
	}
	
	Lock(String oid) {
		this.oid = oid;
		this.entries = new LinkedList();
	}
	
	void addThread(ThreadInfo ti, int stackIndex, int entrytype) {
		Entry e = new Entry();
		e.stackindex = stackIndex;
		e.t = ti;
		e.entrytype = entrytype;
		entries.add(e);
	}
	
	public Set getOwners() {
		return filterThreadNames(Lock.LOCKED);
	}
	
	public Set getWaitersOn() {
		return filterThreadNames(Lock.WAITING_ON);
	}
	
	public Set getWaitersToLock() {
		return filterThreadNames(Lock.WAITING_TO_LOCK);
	}
	
	public Set getOthers() {
		return filterThreadNames(Lock.UNKNOWN);
	}
	
	/**
	 * The TreeSet orders ThreadInfo by compareTo, which looks only at the name, so two threads
	 * with the same name keep just the first one added.
	 */
	Set filterThreads(int entrytype) {
		Set threads = new TreeSet();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			Entry e = (Entry)it.next();
			if (e.entrytype == entrytype) {
				threads.add(e.t);
			}
		}
		return threads;
	}
	
	/**
	 * Collects the names of entries whose type equals entrytype exactly; the TreeSet sorts them
	 * alphabetically and merges duplicate names.
	 */
	Set filterThreadNames(int entrytype) {
		Set matchnames = new TreeSet();
		Set ownerthreads = entrytype==Lock.WAITING_ON ? filterThreads(Lock.LOCKED) : new TreeSet();
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			Entry e = (Entry)it.next();
			if (e.entrytype == entrytype) {
				matchnames.add(e.toString());
			} 
		}
		return matchnames;
	}

}
