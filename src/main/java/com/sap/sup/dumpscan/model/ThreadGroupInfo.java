/*
 * Collects the ThreadInfo objects that belong to one named group and counts how many fall into
 * each named state. groupByStack then buckets the collected threads by the text of their stacks,
 * so threads with identical frames share one set.
 */
package com.sap.sup.dumpscan.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ThreadGroupInfo {

	public String name;

	/**
	 * Maps each named-state string to an Integer count, which add keeps up to date.
	 */
	public HashMap states;

	/**
	 * Maps concatenated stack text to a Set of threads; it is filled only by groupByStack.
	 */
	public HashMap stacks;

	public ThreadList threads;

	public ThreadGroupInfo(String name) {
		this.name = name;
		states = new HashMap();
		stacks = new HashMap();
		threads = new ThreadList();
	}

	public void add(ThreadInfo ti) {
		this.threads.add(ti);
		String tstate = ti.getNamedState();
		Integer count = (Integer) states.get(tstate);
		if (count == null)
			states.put(tstate, new Integer(1));
		else
			states.put(tstate, new Integer(count.intValue() + 1));
	}

	public void groupByStack() {
		Iterator i = threads.iterator();
		StringBuffer sb = new StringBuffer(5000);
		while (i.hasNext()) {
			ThreadInfo t = (ThreadInfo) i.next();
			// Clears the reused buffer so that each thread's key starts empty.
			sb.delete(0, Integer.MAX_VALUE);
			for (Iterator it = t.getStack().iterator(); it.hasNext();) {
				String s = (String) it.next();
				sb.append(s);
			}
			// Frames are appended with no separator between them.
			String stackKey = sb.toString();
			if (stacks.containsKey(stackKey)) {
				Set ts = (Set) stacks.get(stackKey);
				ts.add(t);

			} else {
				// HashSet relies on identity equality here, because ThreadInfo only overloads
				// equals(ThreadInfo); repeated calls therefore keep each thread once per set.
				Set ts = new HashSet();
				ts.add(t);
				stacks.put(stackKey, ts);
			}
		}
	}
	
	public int size() {
		return threads.size();
	}

}
