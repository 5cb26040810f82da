/*
 * Writes a parsed full thread dump as three CSV files that share one base name: a table of
 * threads, a count of three states for each group, and each group's threads split by
 * ThreadList.getGroupBy with the stack printed under each split. The dump is handed in at
 * construction and only read afterwards. writeCsv fills and closes each file in turn, and each
 * table method takes any open PrintWriter.
 */
package com.sap.sup.dumpscan.view.csv;

import com.sap.sup.dumpscan.model.FullThreadDump;
import com.sap.sup.dumpscan.model.ThreadGroupInfo;
import com.sap.sup.dumpscan.model.ThreadInfo;
import com.sap.sup.dumpscan.model.ThreadList;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class CsvThreadDump {

	FullThreadDump ftd;

	public CsvThreadDump( FullThreadDump ftd ) {
		this.ftd = ftd;
	}

	/**
	 * A base name of "dump" gives dump_threads.csv, dump_group.csv and dump_stack.csv. An
	 * IOException is only printed, and the files after the failing one are not written.
	 */
	public void writeCsv( String fileName ) {
		try {
			PrintWriter out =
					new PrintWriter( new FileWriter( fileName+ "_threads.csv" ) );
			csvThreadTable( out );
			out.close();

			out = new PrintWriter( new FileWriter( fileName+ "_group.csv" ) );
			csvGroupTable( out );
			out.close();

			out = new PrintWriter( new FileWriter( fileName+ "_stack.csv" ) );
			csvByGroupAndStack( out );
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void csvGroupTable(PrintWriter out) {
		out.println("Group Name,runnable,waiting on monitor,waiting for monitor entry");
		Object[] groups = ftd.getGroupsOrderByCard( false);
		for( int i=0; i<groups.length; i++ ) {
			// Each element is cast to a Map.Entry whose value holds the group.
			Map.Entry entry = (Map.Entry) groups[i];
			ThreadGroupInfo g = (ThreadGroupInfo) entry.getValue();
			out.print( g.name );
			out.print( "," );
			Integer value = (Integer) g.states.get( "runnable" );
			// A state missing from the group's states map is written as 0.
			out.print( value == null? 0 : value.intValue() );
			out.print( "," );
			value = (Integer) g.states.get( "waiting on monitor" );
			out.print( value == null? 0 : value.intValue() );
			out.print( "," );
			value = (Integer) g.states.get( "waiting for monitor entry" );
			out.print( value == null? 0 : value.intValue() );
			out.println( "," );
		}
	}

	public void csvThreadTable( PrintWriter out) {
		Iterator it = ftd.getAllThreads().iterator();
		out.println( "Name,Group,ThrNumber,State,Lines,Prio,tid,nid,native stack" );
		while( it.hasNext() ) {
			ThreadInfo info = (ThreadInfo) it.next();
			out.println( info.name
					+ ","
					+ info.getGroupPrefix()
					+ ","
					+ info.tnumber
					+ ","
					+ info.getState()
					+ ","
					+ info.numLines()
					+ ","
					+ info.prio
					+ ","
					+ info.tid
					+ ","
					+ info.nid
					+ ","
					+ info.nstack
					+ ","
					+ info.firstStackLine());
		}
	}

	public void csvByGroupAndStack( PrintWriter out ) {
		out.println( "Group Name,#threads,#lines,state"  );
		Object[] groups = ftd.getGroupsOrderByCard( false);
		for( int i=0; i<groups.length; i++ ) {
			Map.Entry entry = (Map.Entry) groups[i];
			ThreadGroupInfo g = (ThreadGroupInfo) entry.getValue();
			ThreadList threads = g.threads;
			// Each element here is a ThreadList, and only its first thread's line count, state and
			// stack are printed for the whole list.
			Iterator it = threads.getGroupBy( ThreadList.GroupBy_Stack, ThreadList.OrderGroupsBy_Stack).iterator();
			while( it.hasNext() ) {
				ThreadList sameStack = (ThreadList) it.next();
				ThreadInfo t = sameStack.first();
				out.println( g.name + ","
						+ sameStack.size() +  " threads,"
						+ + t.numLines()+ " lines,"
						+ t.getState() );
				Iterator stackIt = t.getStack().iterator();
				while( stackIt.hasNext()) {
					// An empty line becomes four spaces, because StringBuffer.replace clamps the
					// end index to the length.
					StringBuffer stackLine = new StringBuffer( (String) stackIt.next());
					// indent the stack line in place of its leading character
					stackLine.replace( 0, 1,"    " );
					out.println( stackLine );
				}
			}
		}
	}

}
