package com.sap.sup.dumpscan.model;

import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Model of one VM node: its thread dumps, GC trace, JVM parameters and a time-ordered set of
 * events (restarts, dumps, deadlocks, OutOfMemoryErrors, analysis runs).
 */
public class VMModel {

	private final static Location logger = Location.getLocation( VMModel.class );

	private String id; 
	private String dir;
	private List dumps;
	private GCTrace gctrace;

	private String vmVersion;
	private String engineVersion;
	private String systemName = null;
	private String systemNo = null;
	
	private TreeSet events = new TreeSet();
	private List pendingJavaCore = new ArrayList();
	private Date lastRestart = null;

	/** Numbers the events of all models in the order they are made. */
	private static long eventCount = 0;
	
	public final static String VM_SUN_13 = "1.3 Sun";
	public final static String VM_SUN_14 = "1.4 Sun";
	public final static String VM_IBM = "IBM";
	public final static String J2EE_620 = "J2EE 6.20";
	public final static String J2EE_640 = "J2EE 6.40";
	
	private Map parameters = new HashMap();
	
	Map allStackTraces = new HashMap();

	private static String[] APPTHREADS_620 =  { "Client_Thread_", "PRT-Async"};
	private static String[] APPTHREADS_640 =  { "SAPEngine_Application_Thread", "PRT-Async"};
	
	private String[] appthreadnames = null;
	
	
	static String[] sapPackages = null;

	
	/**
	 * -1 means not yet calculated and -2 means it cannot be calculated from the parameters. Public
	 * getters report -2 as 0.
	 */
	private int _oldSpaceSize = -1;
	private int _survivorSpaceSize = -1;
	private int _xmx = -1;



	/**
	 * create a new model.
	 * 
	 * @param id id of this VM ( usually a combination of systemname and node name)
	 */
	public VMModel(String id) {
		this.id = id;
		gctrace = new GCTrace( this );
		dumps = new ArrayList( 50 );
		
		// sapPackages is static and shared by all models, so the property is parsed only by the
		// first model created.
		if ( sapPackages == null ) {
			parseStandardPackagePrefixes(DumpScanOptions.props.getProperty("standardPackagePrefixes", "com.sap,com.sun.,sun.,java.,javax.,EDU.oswego,com.inqmy.,com.metamatrix,iaik.security,com.wily"));
		}

		
	}
	
	/**
	 * adds new full thread dump to the location.
	 */
	public FullThreadDump addDump() {
		// The new dump's number is its 1-based position, matching getDump.
		FullThreadDump dump = new FullThreadDump( this, dumps.size()+1) ;
		dumps.add( dump );
		return  dump;
	}
	
	public void addPendingJavaCore(String javaCoreLine) {
		// The dump is created before the line is stored so that later parsing attaches to this new
		// dump as the current one.
		addDump(); //this dump will become the current one
		pendingJavaCore.add(javaCoreLine);
	}

	/**
	 * adds a date object to the "go" script of this locations. This dates will be assigned to thread dumps 
     * in their order of existence.
	 */
	public void addDumpTime(Date dumpTime) {
		if (dumpTime!=null) events.add(new Event(dumpTime,Event.EVENT_DUMP));
	}
	
	public void finishedParsing() {
		assignDumpTimes();
	}
	
	public void addAnalysisTimestamp() {
		Event e = new Event(new Date(),Event.EVENT_ANALYSIS);
		events.add(e);
	}
	
	/**
	 * assign the dump times to full thread dumps. Time stamp events and dump events must in the beginning times must alternate.
	 * An event that is not a dump will be ignored. If the last events are not dumps a "n/a" timestamp will be added.
	 */
	public void assignDumpTimes() {
		// Dumps are numbered from 1, so the counter starts at 1 to match getDump.
		int dumpno = 1;
		int numDumps = getNumDumps();
		Collection noTimeEvents = new ArrayList(); 
		for (Iterator it = events.iterator(); it.hasNext();) {
			Event e = (Event) it.next();
			// Dump times are given to dumps in time order: the n-th dump event goes to dump n.
			if ((e.event & Event.EVENT_DUMP) > 0 ) {
				if (dumpno > numDumps) {
					logger.warningT("Cannot assign dump times to all dumps (less dumps than time stamps). Probably some dumps were created bypassing the startup framework (kill?)");
				} else {
					FullThreadDump dump  = getDump(dumpno);
					dump.timestamp = e.timestamp;
					e.dump = dump; 
					dumpno++;
				}
			}
			
		}
		//now add timestamps for n/as if required:
		for (int dn = dumpno; dn <= numDumps; dn++) {
			// Dumps without a time stamp get new Date(dn), i.e. dn milliseconds after the epoch.
			// This keeps them distinct in the TreeSet and sorts them before every real event.
			Event notimeEvent = new Event(new Date(dn),Event.EVENT_DUMP);
			FullThreadDump dump  = getDump(dn);
			dump.timestamp = notimeEvent.timestamp;
			notimeEvent.dump = dump;
			noTimeEvents.add(notimeEvent);
		}
			// The added events go in after the loop because the TreeSet is being iterated above.
			events.addAll(noTimeEvents);
	}
	
	/**
	 * set system name of the system this node belongs to.
	 * @param name
	 */
	public void setSystemName(String name) {
		// A differing name is logged but still replaces the old one, so the last value wins.
		if (systemName != null && ! systemName.equals(name)) {
			logger.errorT("inconsistent system name: before={0}, new={1}",new Object[] {systemName,name});
		}
		systemName = name;
	}

	/**
	 * set system number of the system this node belongs to.
	 * @param nr
	 */
	public void setSystemNr(String nr) {
		if (systemNo != null && ! systemNo.equals(nr)) {
			logger.errorT("inconsistent system nr: before={0}, new={1}",new Object[] {systemNo,nr});
		}
		systemNo = nr;
	}
	
	/**
	 * set a new date for this VM. Thsi can be regarded as a restart/ restart date
	 * @param d date object of the new
	 */
	public void setStartedAt(Date d) {
		lastRestart = d;
		events.add(new Event(d,Event.EVENT_START));
		gctrace.addRestart(d);
	}
	
	public void setNodeName(String nodeName) {
		 if (dir !=  null && ! dir.equals(nodeName) ) {
		 	logger.warningT("inconsistent nodename: before={0}, new={1}",new Object[] {dir,nodeName});
		 }
		 dir = nodeName;
	}
	
	/**
	 * add full thread dump containing deadlock details;
	 */
	public void addDeadlock(String deadlockInfo) {
		// Deadlock info always belongs to the most recently added dump, so at least one dump must
		// exist.
		getDump(getNumDumps()).setDeadlockInfo(deadlockInfo);
		Date timestamp;
		if (events.size() == 0) {
			timestamp = new Date();
		} else {
			// The deadlock takes the timestamp of the latest event, or the current time when there
			// is none.
			Event prevevent = (Event) events.last(); // add the same timestamp
			timestamp = prevevent.timestamp;
		} 
		Event newevent = new Event(timestamp,Event.EVENT_DEADLOCK);
		newevent.dump = getDump(getNumDumps()); // we are referring to the last dump
		events.add(newevent);
	}

	public void addOutOfMemory(String message) {
		events.add(new Event(getLatestTimestamp(),Event.EVENT_OUTOFMEMORY));
	}
	
	public Date getLatestTimestamp() {
		Date timestamp = null;
		if (events.size() >0 ) {
			Event last = (Event) events.last();
			timestamp = last.timestamp;
		} else {
			// With no events the epoch is returned rather than null.
			timestamp = new Date(0);
		}
		return timestamp;
	}
	
	/**
	 * @return returns all events for this VM (dumps, deadlocks...)
	 */
	public Set getEvents() {
		return events;
	}
	
	/**
	 * headSet excludes e, so this returns the latest strictly earlier event whose type has any bit
	 * of eventtype set, or null.
	 */
	public Event getPreviousEvent(Event e,int eventtype) {
		Set befores = events.headSet(e);
		Event ev;
		Iterator it = befores.iterator();
		Event found = null;
		while (it.hasNext()) {
			ev = (Event) it.next();
			if ((ev.event & eventtype) > 0) {
				found = ev;
			}
		}
		return found;
	}

	/**
	 * 	iterates over the dumps of this location.
	 */
	public Iterator dumpIterator() {
		return dumps.iterator();
	}

		
	public void addGCLine(String line) {
		// GC lines are tagged with the current dump count so they can be related to the dump they
		// follow.
		gctrace.addGCLine(line, getNumDumps());
	}

	public void addGCLine(String line,String secondLine) {
		gctrace.addGCLine(line,secondLine, getNumDumps());
	}

	public void addxGCLine(String line) {
		gctrace.addxGCLine(line);
	}

	public void addIbmGCLine(String line) {
		gctrace.addIbmGCLine(line);
	}

	
	public void addFullGCLine(String line) {
		gctrace.addFullGCLine(line, getNumDumps());
	}

	public void addFullGCLine(String line1, String line2) {
		gctrace.addFullGCLine(line1,line2, getNumDumps());
	}

	
	/**
	 * @return returns the number of full thread dumps in this location
	 */
	public int getNumDumps() {
		return dumps.size();
	}
	
	
	/**
	 * @return returns the i-th full thread dump of this location. first dump is is in position 1 
	 */
	public FullThreadDump getDump(int i) {
		// Positions are 1-based. i=0 or i>getNumDumps() throws IndexOutOfBoundsException.
		return (FullThreadDump) dumps.get(i-1);
	}
	
	
	public GCTrace getGCTrace() {
		return gctrace;
	}
	
	/**
	 * parses the elements of given collection in the standardPackagePrefixes property. This property
	 * is used mainly in the method to summarize ceersytem informaiton about threads
	 * @param pkgs
	 */
	public static void parseStandardPackagePrefixes(String pkgs) {
		Collection c = new HashSet(); 
		StringTokenizer st = new StringTokenizer(pkgs, ",");
		while (st.hasMoreTokens()) {
			c.add(st.nextToken());
		}
		// Duplicates are dropped by the set, and the array order is not defined.
		sapPackages = (String[]) c.toArray(new String[0]);
	}
	
	public static String[] getSapPackages() {

		return sapPackages;
	}
	
	/**
	 * Creates a new overview table
	 */
	public GroupStateFirstLineTable getStateOverviewTable() {
		GroupStateFirstLineTable ovtbl = new GroupStateFirstLineTable();
		for (Iterator it = dumps.iterator(); it.hasNext();) {
			FullThreadDump dump = (FullThreadDump) it.next();
			ovtbl.addFullThreadDump(dump);
		}
		return ovtbl;
	}

	public String getEngineVersion() {
		return engineVersion;
	}

	public String getVmVersion() {
		return vmVersion;
	}

	public void setEngineVersion(String version) {
		engineVersion = version;
		// The application thread prefixes are cached here, so isAppThread reflects the engine
		// version set last.
		appthreadnames = getAppThreadNames();
	}

	public void setVmVersion(String version) {
		vmVersion = version;
	}
	
	public String[] getAppThreadNames() {
		String[] names = null;
		// engineVersion must be set before this call. Unknown versions give null, so no thread
		// counts as an application thread.
		if (engineVersion.equals(J2EE_620)) {
			names = APPTHREADS_620;
		} else if (engineVersion.equals(J2EE_640)) {
		    names = APPTHREADS_640;	
		}
		return names;
	}
	
	public boolean isAppThread(String threadName) {
	    if (appthreadnames == null ) {
	        return false;
	    } else {
	        for (int i=0; i< appthreadnames.length; i++) {
	            // Thread names are matched by prefix, so numbered threads like "Client_Thread_12"
	            // match.
	            if (threadName.startsWith(appthreadnames[i])) {
	                return true;
	            }
	        }
	        return false;
	    }	
	}
	
	public String getParameter(Parameter param) {
		return (String) parameters.get(param);
	}
	
	public void setParameter(Parameter param,String value) {
		// Changing any parameter clears the cached sizes so the next getter recalculates them.
		_survivorSpaceSize = -1;
		_oldSpaceSize = -1;
		parameters.put(param,value);
	}

	public void setParameter(Parameter param,int value) {
			_survivorSpaceSize = -1;
			_oldSpaceSize = -1;
			parameters.put(param,Integer.toString(value));
		}
		
	
	public int oldSpaceSize() {
		
		if (_oldSpaceSize == -1) calcMemoryConfiguration();
		if (_oldSpaceSize == -2) {
			
		}
		return _oldSpaceSize == -2 ? 0 : _oldSpaceSize;
	}
	
	public int survivorSpaceSize() {
		if (_survivorSpaceSize == -1) calcMemoryConfiguration();
		return _survivorSpaceSize == -2 ? 0 : _survivorSpaceSize;
	}

	public int edenSize() {
		if (_oldSpaceSize == -1 || _survivorSpaceSize == -1) calcMemoryConfiguration();
		if (_oldSpaceSize == -2 || _survivorSpaceSize == -2) {
			return 0;
		} else {
			// Two survivor spaces are subtracted, since the young generation holds eden plus two
			// survivors.
			return _xmx - _oldSpaceSize - 2 * _survivorSpaceSize ;
		}
	}

	
	/**
	 * Calculates the old space size from the Xmx and XX:NewSize settings and the survivor
	 * space size from XX:SurviorRatio. -2 marks a value that cannot be calculated.
	 */
	private void calcMemoryConfiguration() {
		int inewsize;
		String xmx = (String) parameters.get(Parameter.XMX);
		String newsize = (String) parameters.get(Parameter.NEWSIZE);
		boolean error = false;
		// When Xmx or NewSize is missing, the old space is marked as not computable (-2).
		_xmx = 0;
		inewsize = 0;
		if (xmx != null && newsize != null) {
			try {
				_xmx = Integer.parseInt(xmx);
				inewsize = Integer.parseInt(newsize);
			} catch (NumberFormatException  e) {
				error = true;
			}
			// Non-numeric or non-positive values, or NewSize not smaller than Xmx, mark the old
			// space as not computable (-2).
			if (! error && _xmx > 0 && inewsize > 0 && _xmx > inewsize) {
				_oldSpaceSize = _xmx - inewsize;
			} else {
				_oldSpaceSize = -2;			
			}
		} else {
			_oldSpaceSize = -2;
		}
	
		_survivorSpaceSize = -2;
		if (_oldSpaceSize != -2) {
			String survratio = (String) parameters.get(Parameter.SURVIVORRATIO);
			if (survratio != null) {
				int isurv = 0; 
				try {
					isurv = Integer.parseInt(survratio);
				} catch (NumberFormatException  e) {
				}
				// An unparsable or non-positive ratio leaves the survivor size at -2.
				if ( isurv > 0) {
					_survivorSpaceSize = inewsize / (isurv + 2);
				} 
			} 
		}
	}
	
	
	// GETTERS
	
	public String getId() {
		return id;
	}
	
	public String getDir() {
		return dir;
	}
	
	public String getSystemName() {
		return systemName;
	}
	
	public String getSystemNo() {
		return systemNo;
	}

	public List getPendingJavaCore() {
		return pendingJavaCore;
	}

	/**
	 * @return the start time of the latest restart, or null if none was seen
	 */
	public Date getLastRestart() {
		return lastRestart;
	}

	/**
	 * @param d the start time of the latest restart
	 */
	public void setLastRestart(Date d) {
		lastRestart = d;
	}

	/**
	 * Drops the dumps, events and GC records parsed so far, so that the next scan holds only
	 * what it adds; the VM's names, versions, parameters and last restart stay.
	 */
	public void clear() {
		dumps.clear();
		events.clear();
		pendingJavaCore.clear();
		allStackTraces.clear();
		gctrace = new GCTrace(this);
	}

	/**
	 * Drops the events and the GC records older than the given time.
	 * @param time milliseconds since the epoch
	 */
	public void deleteOlderThan(long time) {
		for (Iterator it = events.iterator(); it.hasNext();) {
			Event e = (Event) it.next();
			if (e.timestamp.getTime() < time) {
				it.remove();
			}
		}
		gctrace.deleteOlderThan(time);
	}

	private static synchronized long nextEventNo() {
		return eventCount++;
	}

	/**
	 * represents an event: a full thread dump, a deadlock, a restart
	 */
	public class Event implements Comparable {

		/**
		 * The event types are bit flags so one event can carry several types, which is why they
		 * are tested with & rather than ==.
		 */
		public static final int EVENT_START	= 1;
		public static final int EVENT_DUMP	= 2;
		public static final int EVENT_DEADLOCK	= 4;
		public static final int EVENT_OUTOFMEMORY	= 8;
		public static final int EVENT_ANALYSIS	= 16;
		
		public Date timestamp;
		public int event;
		public FullThreadDump dump;

		private long no;
		
		public Event(Date timestamp, int eventtype) {
			this.timestamp = timestamp;
			this.event = eventtype; 
			this.no = nextEventNo();
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(Object o) {
			// Events are ordered by timestamp; events with the same time keep the order in which
			// they were made, so the TreeSet keeps each of them.
			Event e2 = null;
			try {
				e2 = (Event) o;
			} catch (ClassCastException e) {
			}
			if (e2 != null) {
				int c = timestamp.compareTo(e2.timestamp);
				return c != 0 ? c : (no < e2.no ? -1 : (no == e2.no ? 0 : 1));
			} else {
				return 0;
			}
		}
		
		public String eventName() {
			StringBuffer sb = new StringBuffer();
			if ((event &  Event.EVENT_START ) > 0) {
				sb.append("Restart, ");
			}
			if ((event & Event.EVENT_DUMP ) > 0) {
				sb.append("Full Thread Dump, ");
			}
			if ((event & Event.EVENT_DEADLOCK ) > 0) {
				sb.append("Deadlock Detected, ");
			}
			if ((event & Event.EVENT_OUTOFMEMORY) > 0) {
				sb.append("OutOfMemoryError, ");
			}
			return sb.toString();
		}
		
		public VMModel getVM() {
			return VMModel.this;
		}
		
		/**
		 * @param previous
		 * @return returns a string representation of the time between the event and another event.
		 */
		
		public String delta(Date previous) {
			// Example: a difference of 90061000 ms gives "1 days 1 hours 1 min 1s". Zero parts
			// except seconds are left out.
			if (previous == null) return "";
			long delta = timestamp.getTime() - previous.getTime(); 
			long day = delta / (1000*60*60*24);
			long rest = delta % (1000*60*60*24);
			long hour = rest / (1000*60*60);
			rest = rest % (1000*60*60);
			long min = rest / (1000*60);
			long s = (delta % (1000*60) ) / 1000;
			StringBuffer sb	= new StringBuffer();
			if (day > 0)  {
				sb.append(day);
				sb.append(" days "); 
			}
			if (hour > 0) {
				sb.append(hour);
				sb.append(" hours ");
			}
			if (min > 0) {
				sb.append(min);
				sb.append(" min ");
			}
			sb.append(s);
			sb.append("s");
			return sb.toString();
		}
		
	}

	public static class Parameter {
		
		private String name;
		
		private Parameter(String name) {
			this.name = name;
		}
		
		public final static Parameter XMX  = new Parameter("Xmx");
		public final static Parameter NEWSIZE  = new Parameter("XX:NewSize");
		public final static Parameter SURVIVORRATIO  = new Parameter("XX:SurviorRatio");
		public final static Parameter TARGETRATIO = new Parameter("XX:TargetSurvivorRatio");
		
		public String getName() {
			return name;
		}
	}
}
