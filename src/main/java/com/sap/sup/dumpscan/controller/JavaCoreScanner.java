/*
 * Parses an IBM javacore text dump by dispatching on the tag that starts each line; each handler
 * gets the current line, reads whatever lines it needs and returns the next unhandled one, so scan
 * never skips or rereads a line. Thread entries become ThreadInfo objects in the given
 * FullThreadDump, while deadlock text and the detected version go into the VMModel passed to the
 * constructor. The patterns are compiled from DumpScanOptions.props in the constructor, so a
 * scanner must be created before scan runs.
 */
package com.sap.sup.dumpscan.controller;

import com.sap.sup.dumpscan.model.DumpScanOptions;
import com.sap.sup.dumpscan.model.FullThreadDump;
import com.sap.sup.dumpscan.model.ThreadInfo;
import com.sap.sup.dumpscan.model.VMModel;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class attaches to Scanner to parse IBM VM's javacores 
 */
public class JavaCoreScanner {

	private final static Location logger = Location.getLocation(JavaCoreScanner.class);

	VMModel vm;

	public JavaCoreScanner(VMModel vm) {
	  // The patterns are static fields, so each new scanner recompiles them for every instance
	  // from the current property values.
	  XMTHREADINFO_RE=Pattern.compile((String)DumpScanOptions.props.get("scanner.javacore.xmthreadinfoRE")); 
	  LKMONOBJECT_RE=Pattern.compile((String)DumpScanOptions.props.get("scanner.javacore.lkmonobjectRE")); 
	  LKWAITNOTIFY_RE=Pattern.compile((String)DumpScanOptions.props.get("scanner.javacore.lkwaitnotifyRE")); 
	  LKFLATMON_RE=Pattern.compile((String)DumpScanOptions.props.get("scanner.javacore.lkflatmonRE")); 
		this.vm=vm;
		vm.setVmVersion(VMModel.VM_IBM);
	}
	/**
	 * Tag prefix cut from each stack line before it is trimmed and stored.
	 */
	private static String XESTACKTRACE="4XESTACKTRACE";
	private static Pattern XMTHREADINFO_RE=null;
	private static Pattern LKMONOBJECT_RE=null;
	private static Pattern LKWAITNOTIFY_RE=null;
	private static Pattern LKFLATMON_RE=null;

	/**
	 * Each branch must return a line it has not handled yet (or null), otherwise the loop would
	 * repeat the same line forever.
	 */
	public void scan(FullThreadDump ftd, LineNumberReader reader) throws IOException {
		try {
			 String line = reader.readLine();
        while (line!=null) {
        	System.out.println(""+reader.getLineNumber()+"@"+line);
        	if (line.startsWith("3XMTHREADINFO")) {
        		line = addThread(ftd, line, reader);
        	} else if (line.startsWith("3LKMONOBJECT")) {
        		line = addLock(ftd, line, reader);
        	} else if (line.startsWith("1LKDEADLOCK")) {
        		line=addDeadLock(ftd, line, reader);
        	} else if (line.startsWith("2LKFLATMON")) {
        		line=addThreadID(ftd, line, reader);
        	} else if (line.startsWith("1XHFULLVERSION")) {
        		line = setVmVersion(vm, line, reader);
        	} else {
        		line = reader.readLine();
        	}
        }
		} catch (IOException e) {
			logger.catching(e);
			// Logged and rethrown, so the caller still sees the read failure.
			throw e;
		}
	}

	private String addThread(FullThreadDump ftd, String line, LineNumberReader reader) throws IOException {
		// Groups 1, 2, 4 and 5 give name, tid, state and nid; group 3 is not read.
		Matcher matcher = XMTHREADINFO_RE.matcher(line);
		if (matcher.matches()) {
  	 	ThreadInfo ti = new ThreadInfo(matcher.group(1), ftd);
  	 	ti.tid=matcher.group(2);
  	 	ti.setState(matcher.group(4));
  	 	ti.setNid(matcher.group(5));
		List stack=new ArrayList();
  	 	line=reader.readLine();
  	 	// The first line that is not a stack line is returned unhandled, so scan dispatches it
  	 	// next; "4XESTACKTRACE   at a.b()" is stored as "at a.b()".
  	 	while ((line!=null)&&(line.startsWith(XESTACKTRACE))) {
  	 		stack.add(line.substring(XESTACKTRACE.length()).trim());
  	 		line=reader.readLine();
  	 	}
  	 	ti.setStack(stack);
  	 	ftd.add(ti);
		} else {
  	 	// An unmatched line is logged and skipped, so the loop goes on with the next one.
  	 	logger.errorT("Cannot match line "+line);			
  	 	line=reader.readLine();
		}
		return line; 
	}

	private String addLock(FullThreadDump ftd, String line, LineNumberReader reader) throws IOException {
		// lock details are not evaluated, the line is skipped
	 	line=reader.readLine();
		return line;
	}

	private String addDeadLock(FullThreadDump ftd, String line, LineNumberReader reader) throws IOException {
		StringBuffer dlinfo=new StringBuffer(line);
		line=reader.readLine();
		// Any following line that contains LKDEADLOCK extends the block, joined by "\n"; the first
		// line without it ends the block and is returned.
		while ((line!=null)&&(line.indexOf("LKDEADLOCK")>=0)) {
			dlinfo.append("\n");
			dlinfo.append(line);
			line=reader.readLine();
		}
		vm.addDeadlock(dlinfo.toString());
		return line;
	}

	private String addThreadID(FullThreadDump ftd, String line, LineNumberReader reader) throws IOException {
	 	// The 2LKFLATMON line is skipped and nothing is recorded.
	 	line=reader.readLine();
		return line;
	}	

	private String setVmVersion(VMModel model, String line, LineNumberReader reader) throws IOException {
		//1XHFULLVERSION     J2RE 1.4.0 IBM AIX build jvm131-20031016a (JIT enabled, AOT enabled)
		//1XHFULLVERSION     J2RE 1.3.0 IBM AIX build uxax32142-20050220a (JIT disabled)
		if (line.indexOf(" 1.4")>=0) {
			model.setEngineVersion(VMModel.J2EE_640);
			model.setVmVersion(VMModel.VM_IBM);
		} else if  (line.indexOf(" 1.3")>=0) {
			model.setEngineVersion(VMModel.J2EE_620);
			model.setVmVersion(VMModel.VM_IBM);
		} else { 
			logger.infoT("IBM VM Version not recognized: "+line);
		}
	 	// The next line is read whether or not the version was recognized.
	 	line=reader.readLine();
		return line;
	}
}
