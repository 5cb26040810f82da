/*
 * Holds one thread parsed from a thread dump: header fields, stack frames, a group prefix and
 * number derived from the name, and a lazily computed named state. addStack separates frame lines
 * from lock lines, passes lock lines to the owning FullThreadDump, and interns the finished stack
 * in a shared map, so identical stacks share one List. Named states come from regex patterns read
 * once from DumpScanOptions.props into static parallel arrays; the first pattern that matches the
 * whole joined stack wins. compareTo orders threads by name, and compare orders them by group,
 * stack depth and number.
 */
package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ThreadInfo implements Comparator, Comparable {

	public String name;

	public String prio;

	public String tid;

	public String nid;

	/**
	 * Stays at its previous value, 0 by default, when nid is null or cannot be parsed.
	 */
	public int i_nid; // decimal value parsed from the nid string

	String state;

	public String nstack;

	public int nstackb;

	public int nstacke;

	String tgroup;

	public int tnumber;

	public boolean daemon;

	private List stack;

	private String namedState;

	private static final Location logger = Location
			.getLocation(ThreadInfo.class);

	/**
	 * Shared by all instances and filled by setState and calcNamedState with every raw and named
	 * state seen; it is never cleared here.
	 */
	public static Set states = new HashSet();

	private static boolean initNamedStateDone = false;

	/**
	 * pattern and stateName are parallel arrays: stateName[k] is the name for pattern[k].
	 */
	private static Pattern[] pattern;

	private static String[] stateName;

	private FullThreadDump ftd;

	/**
	 * The first construction loads the named-state patterns; later constructions skip that step
	 * through the static flag.
	 */
	public ThreadInfo(String threadName, FullThreadDump ftd) {
		initNamedStatePatterns();
		name = threadName;
		stack = new ArrayList();
		this.ftd = ftd;
		if (DumpScanOptions.debugPrint)
			System.err.println(this.toString());
	}

	public List getStack() {
		return stack;
	}

	public String getState() {
		return state;
	}

	public String getGroupPrefix() {
		return tgroup;
	}

	/**
	 * Only the name is compared, so sorted sets and maps treat two threads with the same name as
	 * one.
	 */
	public int compareTo(Object o) {
		ThreadInfo ti = (ThreadInfo) o;
		int dname = this.name.compareTo(ti.name);
		if (dname != 0)
			return dname;
		else
			return 0;
	}

	/**
	 * Precondition: tgroup must be non-null on both threads, which is guaranteed once setState has
	 * run. For example, "Worker 7" and "Worker 12" have the same group and equal depth, so the
	 * result is 7 - 12 = -5.
	 */
	public int compare(Object o1, Object o2) {
		ThreadInfo t1 = (ThreadInfo) o1;
		ThreadInfo t2 = (ThreadInfo) o2;
		if (!t1.tgroup.equals(t2.tgroup))
			return t1.tgroup.compareTo(t2.tgroup);
		int diff; // different line count of stack trace
		if ((diff = t1.numLines() - t2.numLines()) != 0)
			return diff;
		return t1.tnumber - t2.tnumber;
	}

	public boolean equals(ThreadInfo other) {
		return tgroup.equals(other.tgroup) && tnumber == other.tnumber;
	}

	/**
	 * Splits the name into a prefix and its trailing digits. For "Thread 12" the scan stops at i =
	 * 7, which gives tgroup "Thread " and tnumber 12. For "abc" the group is "abc" and tnumber is
	 * unchanged. For an all-digit name such as "123", i reaches 0, so the group becomes empty if
	 * it was not set before.
	 */
	public void assignThreadGroup() {
		if (this.name == null) {
			this.tgroup = new String();
			this.name = new String();
			return;
		}
		if (this.name.length() < 3) {
			this.tgroup = new String();
			return;
		}
		int i;
		for (i = this.name.length(); i > 0 && Character.isDigit(this.name
				.charAt(i - 1)); i--)
			;
		// A prefix of a single character is not accepted as a group.
		if (i > 1)
			this.tgroup = this.name.substring(0, i);
		if (this.tgroup == null)
			this.tgroup = new String();
		// A name with no trailing digits makes parseInt("") throw, which leaves tnumber as it was.
		try {
			this.tnumber = Integer.parseInt(this.name.substring(i));
		} catch (Exception e) {
		}
	}

	/**
	 * Each raw line loses its first character before it is examined, so every line needs at least
	 * two characters. A stripped line that begins with '-' describes a lock; any other line is a
	 * frame.
	 */
	void addStack(List stacklines, Map allStackTraces) {
		for (Iterator it = stacklines.iterator(); it.hasNext();) {
			String s = (String) it.next();
			s = s.substring(1);
			if (s.charAt(0) == '-') {
				// Lock info
				String oid = "";
				int entrytype = Lock.UNKNOWN;
				int open = s.indexOf('<');
				int close = s.indexOf('>');
				// The oid starts three characters after '<', so "<0x1a2b>" yields "1a2b"; it stays
				// "" unless at least one character remains.
				if (open != -1 && close != -1 && open + 3 < close) {
					oid = s.substring(open + 3, close);
	        	}
				// "- locked" is tested first; a line containing none of the three phrases stays
				// UNKNOWN.
				if (s.indexOf("- locked") >= 0) {
					entrytype = Lock.LOCKED;
				} else if (s.indexOf("- waiting on") >= 0) {
					entrytype = Lock.WAITING_ON;
				} else if (s.indexOf("- waiting to lock") >= 0) {
					entrytype = Lock.WAITING_TO_LOCK;
				}

				int iopen = s.indexOf('(');
				int iclose = s.indexOf(')');
				String info = null;
				// Takes the text inside the first parentheses, for example "(a java.lang.Object)"
				// gives "a java.lang.Object"; it is null when the parentheses are missing or
				// empty.
				if (iopen != -1 && iclose != -1 && iopen + 1 < iclose) {
					info = s.substring(iopen + 1, iclose);
	        	}
				// stack.size() is the number of frames read before this lock line.
				ftd.addLockEntry(oid, info, this, entrytype, stack.size());
			} else {
				stack.add(s);
			}
		}
		// List equality and hashCode work element by element, so a thread whose frames equal an
		// earlier one takes over that earlier list. From then on the list is shared and is also a
		// map key, so it must not be modified.
		List oldstack = (List)allStackTraces.get(stack);
		if (oldstack != null) {
			stack = oldstack;
		} else {
			allStackTraces.put(stack, stack);
		}
	}

	public int numLines() {
		return stack.size();
	}

	public String firstStackLine() {
		if (stack.size() > 0) {
			return (String) stack.get(0);
		} else {
			return "";
		}
	}

	/**
	 * Returns the first frame that does not start with "at java."; if every frame does, it returns
	 * the first frame, and an empty stack gives "".
	 */
	public String firstFilterStackLine() {
		if (stack.size() > 0) {
			for (Iterator it = stack.iterator(); it.hasNext();) {
				String line = (String) it.next();
				if (!line.startsWith("at java."))
					return line;
			}
			return (String) stack.get(0);
		} else {
			return "";
		}
	}

	/**
	 * The state is computed once and cached; if no pattern matched, the raw state is returned
	 * instead, or "" when that is null.
	 */
	public String getNamedState() {
		if (this.namedState == null)
			calcNamedState();
		return this.namedState.length() == 0 ? this.state != null ? this.state
				: "" : this.namedState;
	}

	/**
	 * Frames are joined with no delimiter, and matches() requires a pattern to cover the entire
	 * joined text. Patterns are tried in property order, and the first that matches sets the name.
	 */
	void calcNamedState() {
		this.namedState = "";
		String fullStack = fullStack(false, "");
		for (int stateno = 0; stateno < pattern.length; stateno++) {
			Matcher m = pattern[stateno].matcher(fullStack);
			if (m.matches()) {
				this.namedState = stateName[stateno];
				states.add(this.namedState);
				break;
			}
		}
	}

	/**
	 * Reads namedState.0.pattern, namedState.1.pattern and so on, and stops at the first missing
	 * index: with keys 0, 1 and 3, only 0 and 1 are read. A pattern that fails to compile is
	 * logged and skipped, but the numbering continues past it.
	 */
	void initNamedStatePatterns() {
		if (!initNamedStateDone) {
			int stateno = 0;
			List statePatterns = new LinkedList();
			List names = new LinkedList();
			Pattern pat = null;
			for (String key = "namedState." + stateno + ".pattern"; DumpScanOptions.props
					.containsKey(key); key = "namedState." + stateno
					+ ".pattern") {
				pat = null;
				try {
					pat = Pattern.compile((String) DumpScanOptions.props
							.get(key));
				} catch (PatternSyntaxException e) {
					logger.catching("Bad namedState pattern number : "
							+ stateno, e);
				}
				;
				if (pat != null) {
					statePatterns.add(pat);
					names.add(DumpScanOptions.props.get("namedState." + stateno + ".name"));
				}
				stateno++;
			}
			pattern = new Pattern[statePatterns.size()];
			stateName = new String[statePatterns.size()];
			stateno = 0;
			for (Iterator it = statePatterns.iterator(); it.hasNext();) {
				pattern[stateno] = (Pattern) it.next();
				// names was filled alongside statePatterns, so the two indices line up; a missing
				// name becomes "(missing name)".
				stateName[stateno] = (String) names.get(stateno);
				if (stateName[stateno] == null)
					stateName[stateno] = "(missing name)";
				stateno++;
			}
			initNamedStateDone = true;
		}
	}

	/**
	 * With reverse set, the frames are emitted from the last to the first; the delimiter appears
	 * only between frames, never at the ends.
	 */
	public String fullStack(boolean reverse, String linedelim) {
		StringBuffer fs = new StringBuffer(5000);
		if (reverse) {
			for (ListIterator it = stack.listIterator(stack.size()); it.hasPrevious();) {
				if (fs.length() > 0)
					fs.append(linedelim);
				String s = (String) it.previous();
				fs.append(s);

			}
		} else {
			for (ListIterator it = stack.listIterator(); it.hasNext();) {
				if (fs.length() > 0)
					fs.append(linedelim);
				String s = (String) it.next();
				fs.append(s);
			}
		}
		return fs.toString();
	}

	public String toString() {
		return "ThreadInfo: name="
				+ (this.name == null ? "null" : this.name) + " state="
				+ (this.state == null ? "null" : this.state) + " group="
				+ (this.tgroup == null ? "null" : this.tgroup);
	}

	public ThreadInfo getLockOwner() {
		ThreadInfo owner = null;
		if (ftd.hasLocks()) {
			return getLockOwnerFromLockTable();
		}
		return owner;
	}

	private ThreadInfo getLockOwnerFromLockTable() {
		return null;
	}

	public void setStack(List list) {
		stack = list;
	}

	public String getNid() {
		return nid;
	}

	/**
	 * A "0x" prefix is parsed as hexadecimal, so "0x1f" gives 31; any other text is parsed as
	 * decimal. A value too large for int, such as "0xffffffff", is logged and leaves i_nid
	 * unchanged.
	 */
	public void setNid(String nidValue) {
		nid = nidValue;
		try {
			if (nid != null) {
				if (nid.startsWith("0x")) {
					this.i_nid = Integer.parseInt(nid.substring(2), 16);
				} else {
					this.i_nid = Integer.parseInt(nid, 10);
				}
			}
		} catch (NumberFormatException e) {
			logger
					.debugT("Cannot convert NID to decimal:"
							+ e.getLocalizedMessage());
		}

	}

	/**
	 * Also derives tgroup and tnumber from the name, so the name must be set before this is
	 * called.
	 */
	public void setState(String stateValue) {
		state = stateValue;
		states.add(state);
		assignThreadGroup();
	}
	
	public boolean isAppThread() {
		String [] appthr = ftd.vm.getAppThreadNames();
		for (int i=0; i<appthr.length; i++) {
			if (this.name.startsWith(appthr[i]))
				return true;
		}
		return false;
	}

	public static class LockEntry {
		
		public static final int LOCKED = 1;
		
		public static final int WAITING_ON = 2;
		
		public static final int UNKNOWN = 4;
		
		public long oid;
		
		public int stackindex;
		
		public int entrytype;
		
		public String info;
	
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

	/**
	 * Keeps threads whose stack contains a frame starting with lockClass and records each one
	 * under the 1-based position of its first such frame. A match at index 2 files the thread
	 * under key 3. The TreeMap keeps these keys in ascending order.
	 */
	static class LockOwnerFinder implements ThreadList.StackFilter {
		private String lockClass;

		private SortedMap foundMatches;

		public LockOwnerFinder(String lockClass) {
			super();
			this.lockClass = lockClass;
			foundMatches = new TreeMap();
		}

		public boolean matches(ThreadInfo ti) {
			for (ListIterator it = ti.getStack().listIterator(); it.hasNext();) {
				String line = (String) it.next();
				if (line.startsWith(lockClass)) {
					Integer idx = new Integer(it.nextIndex());
					List sameLength = (List) foundMatches.get(idx);
					if (sameLength == null) {
						sameLength = new LinkedList();
						foundMatches.put(idx, sameLength);
					}
					sameLength.add(ti);
					return true;
				}
			}
			return false;
		}
	}

}
