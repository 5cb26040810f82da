package com.sap.sup.dumpscan.controller;

import com.sap.sup.dumpscan.model.ClusterModel;
import com.sap.sup.dumpscan.model.DumpScanOptions;
import com.sap.sup.dumpscan.model.FullThreadDump;
import com.sap.sup.dumpscan.model.ThreadInfo;
import com.sap.sup.dumpscan.model.VMModel;
import com.sap.tc.logging.Location;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class implements the parsing of the console.log. It parses a console.log and creates
 * datastructures describing the processes, threads, deadlocks etc. in a ClusterModel Object.
 * For large console.log this can take quite some time and all data extracted is kept
 * in large amount of memory. 
 */
public class Scanner {
	private final static Location logger = Location.getLocation(Scanner.class);

	private ClusterModel cluster;
	private VMModel vm=null;
	private BufferedWriter rest=null;
	private int lastLineNumber=0;
	private boolean writeDots=false;
	private String conslogname;
	
	public int getLastLineNumber() {
		return lastLineNumber;
	}

	public void setWriteDots(boolean b) {
		writeDots=b;
	}

	/**
	 * Both patterns are static and recompiled here, so each new scanner replaces them for all
	 * instances.
	 */
	public Scanner(ClusterModel cluster) {
		javacoreRegex=Pattern.compile((String)DumpScanOptions.props.get("scanner.javacoreRegex"));
		threadFirstLineRegex=Pattern.compile((String)DumpScanOptions.props.get("scanner.threadFirstLine"));
		this.cluster=cluster;
	}

	/**
	 * Creates a scanner bound to one VM: incremental scans append to that VM, whatever id they
	 * name.
	 * @param vm the VM the scanned lines are added to
	 */
	public Scanner(VMModel vm) {
		this((ClusterModel) null);
		this.vm=vm;
	}

	/**
	 * Registers the VM whose GC trace takes the GC lines of the following scans; incremental
	 * scans then append to this VM.
	 * @param vm the VM that receives the GC records
	 */
	public void registerGcScanners(VMModel vm) {
		this.vm=vm;
	}

	static String DUMP_STACK_TRACE=(String)DumpScanOptions.props.get("scanner.dumpStackTrace");
	static String NODE_NAME=(String)DumpScanOptions.props.get("scanner.nodeName");
	static String STARTED_AT=(String)DumpScanOptions.props.get("scanner.startedAt");
	static String SYSTEM_NAME=(String)DumpScanOptions.props.get("scanner.systemName");
	static String SYSTEM_NO=(String)DumpScanOptions.props.get("scanner.systemNr");
	
	static String DEADLOCK=(String)DumpScanOptions.props.get("scanner.deadlock");
	static String DEADLOCK_END=(String)DumpScanOptions.props.get("scanner.deadlockEnd");
	static String OUT_OF_MEMORY= (String)DumpScanOptions.props.get("scanner.outOfMemory");
	
	static String DATE_FORMAT=(String)DumpScanOptions.props.get("scanner.dateFormat");

	static Pattern javacoreRegex=null;
	static Pattern threadFirstLineRegex=null;
	/**
	 * scan datestream and store internal info in cluster
	 * @param vmid
	 * @param conslog
	 * @return model for vmid
	 * @throws IOException
	 */
	public VMModel scan(String vmid, String conslog, boolean incremental) throws IOException {
		conslogname=conslog;
		LineNumberReader in=null;
		VMModel m=null;
		try {
			// The rest log is opened before the input, so a missing console file still leaves an
			// empty rest log behind.
			if (DumpScanOptions.writeRestLog) rest=new BufferedWriter(new FileWriter(conslogname+"_rest.log"));
			in=new LineNumberReader(new FileReader(conslog));
			m=scan(vmid, in, incremental);
		} catch (IOException e) {
			// The line number tells where in the file reading stopped before the error is passed
			// on.
			if (in!=null) logger.throwing("in line "+in.getLineNumber(), e);
			throw e;
		} finally {
			if (rest!=null) {
				try {
					rest.close();
					rest=null;
				} catch (IOException e) {
					logger.catching(e);
				}
			}
			if (in!=null) {
				try {
					in.close();
					in=null;
				} catch (IOException e) {
					logger.catching(e);
				}
			}
		}
		return m;
	}
	
	/**
	 * scan from open stream and store into cluster (instance var)
	 * @param vmid
	 * @param in
	 * @param incremental
	 * @return model for vmid
	 * @throws IOException
	 */
	public VMModel scan(String vmid, LineNumberReader in, boolean incremental) throws IOException {
		
		// Incremental mode appends to an existing VM model (the bound one for a scanner made for a
		// VM) and fails if there is none; otherwise a new VM is added for the id.
		if (incremental) {
			if (cluster!=null) vm=cluster.getVM(vmid);
			if (vm==null) {
				logger.errorT("VM {0} not found for append", new Object[]{vmid});
				throw new IOException("VMid not found");
			}
		} else {
			vm=cluster.addVM(vmid);		
		}
		// read thread info one by one from console.log
		try {
			String line=in.readLine();
			while (line != null) {
				// full thread dump also contains proxy and ejbthreadpool threads
				// the threadlist contains only the threads from the queue
				if ((line.indexOf("Full thread dump:") >= 0)&&(!DumpScanOptions.gconly)) {
					// The version is set after the dump is read here but before it in the HotSpot
					// branch; both leave the reader on the line after the dump.
					line = read13Dump(in);
					vm.setVmVersion(VMModel.VM_SUN_13);
					vm.setEngineVersion(VMModel.J2EE_620);
				} else if ((line.indexOf("Full thread dump Java HotSpot") >= 0)&&(!DumpScanOptions.gconly)) {
					vm.setVmVersion(VMModel.VM_SUN_14);
					vm.setEngineVersion(VMModel.J2EE_640);
					line = read13Dump(in);
				} else if (line.startsWith(NODE_NAME)) {
					vm.setNodeName(line.substring(NODE_NAME.length()));
					line = in.readLine();
				} else if (line.startsWith(SYSTEM_NAME)) {
					vm.setSystemName(line.substring(SYSTEM_NAME.length()));
					line = in.readLine();
				} else if (line.startsWith(SYSTEM_NO)) {
					vm.setSystemNr(line.substring(SYSTEM_NO.length()));
					line = in.readLine();
				} else if (line.startsWith(STARTED_AT)) {
					vm.setStartedAt(parseDate(line.substring(STARTED_AT.length())));
					line = in.readLine();
				} else if (line.indexOf(DUMP_STACK_TRACE) >= 0) {
					vm.addDumpTime(parseDate(line.substring(line.indexOf(DUMP_STACK_TRACE) + DUMP_STACK_TRACE.length())));
					line = in.readLine();
				} else if (line.indexOf(DEADLOCK)>=0) {
					StringBuffer deadlockInfo=new StringBuffer(line);
					String newline=System.getProperty("line.separator");
					line=in.readLine();
					while ((line!=null)&&(line.indexOf(DEADLOCK_END)<0)) {
						deadlockInfo.append(newline);
						deadlockInfo.append(line);
						line=in.readLine();
					}
					vm.addDeadlock(deadlockInfo.toString());
					logger.infoT("deadlock found");		
				} else if (line.indexOf("JVMDG304:")>=0) {
					Matcher m=javacoreRegex.matcher(line);
					if (m.matches()) { 
						vm.addPendingJavaCore(m.group(1));
					}
					line=in.readLine();				
				} else if (line.indexOf(OUT_OF_MEMORY)>=0) {
					vm.addOutOfMemory(line);
					line=in.readLine();
				} else if (line.indexOf("[GC") != -1) {
						// capture the timestamp/statistics if unloading info printed in the next line
					String gcLine1st=null;
		     	// This loop only runs while the current line contains "Unloading"; a plain GC line
		     	// falls through with gcLine1st null and is stored alone.
		     	while ((line != null)&&(line.indexOf("Unloading") != -1)) {
		     		if (gcLine1st==null) gcLine1st=line;
		     		line=in.readLine();
		     	}
					if (gcLine1st==null) {
						// If the unloading lines ran to end of file, line is null here and null is
						// passed on.
						vm.addGCLine(line);
					} else {
						vm.addGCLine(gcLine1st, line);
					}
					line = in.readLine();
				} else if (line.indexOf("<GC:") != -1) {
					vm.addxGCLine(line);
					line = in.readLine();
				} else if (line.indexOf("<GC(") != -1) {
				// <GC(000000000287F400): GC cycle F moved 0.003s with 151.240MB/s>
					vm.addIbmGCLine(line);
					line = in.readLine();
				} else if (line.indexOf("[Full GC") != -1) {
					// capture the timestamp/statistics if unloading info printed in the next line
					// (in addition do not capture things that end with "K(" e.g.[Full GC 279499K(2776768K), 59,2226430 secs])					
					String firstGCline=null;
					// A Full GC entry may span lines; the first line is kept and paired with the
					// line that holds the "K->" heap change. Without such a line before end of
					// file nothing is stored.
					while ((line != null)&&(line.indexOf("K->")==-1)) {
						if (firstGCline==null) firstGCline=line;
						line=in.readLine();
					}
					if (line!=null) {
						if (firstGCline==null) {
							vm.addFullGCLine(line);
						} else {
							vm.addFullGCLine(firstGCline, line);
						}
						line=in.readLine();
					}
				} else {
					if (rest!=null) {
						rest.write(line);
						rest.write("\n");
					}
					line = in.readLine();
				}
			}
		} catch (IOException e) {
			// The line reached is kept for getLastLineNumber before the exception is passed on.
			if (in!=null)	lastLineNumber= in.getLineNumber();
			throw e;
		} finally {
			// The reader is closed here even though the file-based scan closes it again; closing
			// twice is harmless for readers.
			if (in!=null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.catching(e);
				}
				in=null;
			}
			if (rest!=null) {
				try {
					rest.close();
				} catch (IOException e) {
						logger.catching(e);
				}
				rest=null;
			}
		}
		// Only reached without an exception, so a failed scan leaves the model unfinished.
		vm.finishedParsing();
		return vm;
	}

	/**
	 * parse sun full thread dump and store into model
	 * 
	 * @param in reader back in the caller after returned
	 * @return the first line after the dump
	 */
	public String read13Dump(LineNumberReader in) throws IOException {
		// 1. Create a new Dump information object
		FullThreadDump ftd = vm.addDump();
		String line = "";
		ftd.setFirstline(in.getLineNumber());
		BufferedWriter out = null;
		if (DumpScanOptions.writePlainDump) {
			out = new BufferedWriter(new FileWriter(conslogname + "_"
					+ ftd.getDumpNo() + "_td.txt"));
		}
		// 2. parse lines of that dump and try to identify threads
		final int STATE_THREADNAME_EXPECTED = 1;
		final int STATE_STACK_EXPECTED = 2;
		final int STATE_FINISHED = 3;
		// Starting in the stack state skips the header lines up to the first blank line or thread
		// line; any other non-tab line ends the dump at once.
		int state = STATE_STACK_EXPECTED; // skip garbage before first thread.
											// Terminates at eof or 2 empty lines

		String threadFirstLine = null;
			
		List stack = new ArrayList(50);
		while ((state < STATE_FINISHED) && ((line = in.readLine()) != null)) {
			switch (state) {
			case STATE_THREADNAME_EXPECTED:
				if ((line.length() > 0) && (line.charAt(0) == '"')) {
					threadFirstLine = line;
					state = STATE_STACK_EXPECTED;
				} else {
					state = STATE_FINISHED;
				}
				break;
			case STATE_STACK_EXPECTED:
				// A blank line closes a thread; a second blank in a row (no quote) then ends the
				// dump.
				if (line.length() == 0) {
					state = STATE_THREADNAME_EXPECTED;
				} else if (line.charAt(0) == '"') {
					// A thread line directly after another replaces the first, whose stack lines
					// are kept and attached to the new one.
					threadFirstLine = line;
				} else if (line.charAt(0) == '\t') {
					stack.add(line);
				} else {
					state = STATE_FINISHED;
				}
				break;
			case STATE_FINISHED:
				break;
			default:
				logger.errorT("Internal Error: Illegal state during parsing");
				break;
			}
			// A thread is stored when the state leaves STACK_EXPECTED, i.e. on the blank line or
			// the line that ends the dump.
			if ((threadFirstLine != null) && (state != STATE_STACK_EXPECTED)) {
				addThread(threadFirstLine, stack, ftd);
				threadFirstLine = null;
				stack = new ArrayList();
			}
			// The line that ends the dump is not written to the plain copy but is returned to the
			// caller for dispatch.
			if ((state < STATE_FINISHED) && DumpScanOptions.writePlainDump) {
				out.write(line);
				out.write("\r\n");
			}
		}
		
		if (DumpScanOptions.writePlainDump) {
			out.flush();
			out.close();
			out = null;
		}
		if (writeDots) System.err.print('.');
		ftd.setLastline(in.getLineNumber());
		return line;
	}

	private Date parseDate(String string) {
		// A new format object per call, since SimpleDateFormat is not thread safe; Locale.US keeps
		// month names independent of the host.
		DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		Date d = null;
		try {
			d = df.parse(string);
		} catch (ParseException e) {
			logger.errorT("Parsing date " + string + ":"
					+ e.getLocalizedMessage());
		}
		// On a parse failure null is stored as the date.
		return d;
	}

	private void addThread(String firstline, List stack, FullThreadDump ftd) {
		Matcher m = threadFirstLineRegex.matcher(firstline);
		if (m.matches()) {
			ThreadInfo ti = new ThreadInfo(m.group(1), ftd);
			String daemon = m.group(2);
			if (daemon != null) {
				if (daemon.indexOf("daemon") >= 0)
					ti.daemon = true;
			}
			ti.prio = m.group(3);
			ti.tid = m.group(5);
			ti.nid = m.group(6);
			// Group 9 must always participate in the pattern, or trim fails on null; the daemon
			// group 2 may be absent.
			ti.setState(m.group(9).trim());
			ti.setStack(stack);
			ftd.add(ti);
		} else {
			logger.debugT("Could not match pattern for: " + firstline);
		}
		if (DumpScanOptions.debugPrint)
			System.err.println(toString());
	}
}
