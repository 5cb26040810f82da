/*
 * Follows one growing GC log file and turns its contents into metric lines on the controller's
 * shared stream. The constructor parses the whole file once and seeds a sliding window. run then
 * wakes every reporting interval, reads only the bytes appended after lastOffset, and folds the
 * new records into per-pass counters, lifetime counters and the window before printing the
 * results. The class extends LineNumberReader only so the parser can pull lines through readLine,
 * which reads from a RandomAccessFile reopened for each scan. A file shorter than lastOffset is
 * taken as a new file and resets the window, and any failure sets error, which ends the loop.
 */
package com.sap.sup.wily.epa.gc;

import com.sap.sup.dumpscan.controller.Scanner;
import com.sap.sup.dumpscan.model.GCDetailRecord;
import com.sap.sup.dumpscan.model.GCTrace;
import com.sap.sup.dumpscan.model.GCTrace.GCrecord;
import com.sap.sup.dumpscan.model.SlidingWindow;
import com.sap.sup.dumpscan.model.VMModel;
import com.sap.sup.dumpscan.model.VMModel.Event;
import com.sap.tc.logging.Location;

import java.io.CharArrayReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Passed to the parser as its reader; only readLine and getLineNumber are usable, every other read
 * entry point throws.
 */
public class EpaGcScanner extends LineNumberReader implements Runnable {
 
  // CONSTANTS
  final static int SLIDING_WINDOW_SIZE_MS = 300000;
  final static int SLIDING_WINDOW_SIZE_FGCOUNT = 20;
  /**
   * Counted in passes, so with a 60-second interval old model data is trimmed every 30 minutes,
   * keeping one hour of history.
   */
  private static final int HOUSEKEEPING_INTERVAL = 30;
  private static final long HISTORY_MILLIS = 1000L * 60L * 60L;
  /**
   * Record sizes are multiplied by this before output, so a value of 512 is written as 524288.
   */
  private static final int kilo = 1024;
  

  private static final Location logger = Location.getLocation(EpaGcScanner.class);

  // FIELDS
  private String filename;
  private VMModel vmmodel;
  private Scanner scanner;

  
  private GCTrace gct;
  private File file;
  /**
   * Byte position where the last scan stopped; the next delta seeks here, and comparing it with
   * the file length detects an unchanged or shrunken file.
   */
  private long lastOffset = 0;
  private RandomAccessFile raf;  
  /**
   * Kept across passes so allocation can be measured across the boundary between two deltas;
   * cleared on restart.
   */
  private GCrecord prevGc = null;
  
  /**
   * Lifetime counters, never reset; each pass reports their running totals.
   */
  private int numRestarts = 0;
  private Date lastRestart = null;
  private int numOutOfMemory = 0;
  private int numThreadDumps = 0;
  private int numDeadlocks = 0;  
  /**
   * Per-pass sums, zeroed at the start of every prepareData; durations are in seconds and are
   * multiplied by 1000 when written.
   */
  private double interval_mgctime = 0;
  private double interval_fgctime = 0;  
  private int interval_gcCount = 0;
  private int interval_fgcCount = 0;  
  
  private long interval_promotion = 0;
  private long interval_allocation = 0;
  
  /**
   * Once true, the run loop stops and the thread ends.
   */
  private boolean error = false;


  private SlidingWindow sliwi;

  
  
  // CONSTRUCTORS


  public EpaGcScanner(VMModel vmmodel, String filename) {
    // The empty reader only satisfies the superclass constructor; the actual input comes from raf
    // through readLine.
    super(new CharArrayReader(new char[0]));
    this.filename = filename;
    this.vmmodel = vmmodel;
    sliwi = new SlidingWindow(SLIDING_WINDOW_SIZE_MS, SLIDING_WINDOW_SIZE_FGCOUNT);
    // Runs the initial full-file scan, so construction blocks until the whole file is parsed.
    setupScanner();
  }

  /**
   * No reads go through the superclass, so its line count is never advanced and getLineNumber
   * keeps returning 0.
   */
  public String readLine() throws IOException {
    return raf.readLine();
  }

  public int getLineNumber() {
    return super.getLineNumber();
  }


  public void mark(int readAheadLimit) throws IOException {    
    throw new IllegalArgumentException();
  }

  public int read() throws IOException {    
    throw new IllegalArgumentException(); 
  }

  public int read(char[] cbuf, int off, int len) throws IOException {
    throw new IllegalArgumentException();
  }

  public void reset() throws IOException {
    throw new IllegalArgumentException();
  }

  public void setLineNumber(int lineNumber) {
    throw new IllegalArgumentException();
  }

  public long skip(long n) throws IOException {
    throw new IllegalArgumentException();
  }

  
  
  
  private void setupScanner() {
    file = new File(filename);
    
    
    // A new parser on every call, so a replaced file starts with fresh parser state.
    scanner = new Scanner(vmmodel);    
    // register 'GC' scanners
    scanner.registerGcScanners(vmmodel); 
    
    
       
    scanInitial();
  }


  
  public void run() {
    int housekeeping = 0;
    boolean running = true;
    while (running && !error) {      
      try {
        // Sleeps first, so the first delta is read one interval after construction.
        Thread.sleep(EpaGcController.reporting_interval * 1000);
      } catch (InterruptedException e) {
        System.err.println(e);
        running = false;
      }  
      if (!error) {
        try {
          vmmodel.clear(); 
          // The return value is ignored; for an unchanged file the model stays empty, so that pass
          // reports zero interval counts.
          scanDelta();
          prepareData(true);
          writeAggregateMetrics();     
          debug(sliwi.toString());
          housekeeping++;
          if (housekeeping >= HOUSEKEEPING_INTERVAL) {
            doHouseKeeping();
            housekeeping = 0;
          }
        } catch (Exception e) {
          logger.catching(e);
          logger.errorT(file + ": Terminating on Error " + e.getMessage());
          error = true;
          running = false;
        }        
      }
    }
    if (error)
      logger.errorT(file + ": Terminating on Error "); 
        
    

  }

  private void doHouseKeeping() {
    // For example, at time T this deletes entries older than T minus 3,600,000 ms.
    long before = System.currentTimeMillis() - HISTORY_MILLIS;
    vmmodel.deleteOlderThan(before);
  }

  private void resetInterval() {
    interval_fgctime = 0;
    interval_mgctime = 0;
    interval_gcCount = 0;
    interval_fgcCount = 0;
    interval_promotion = 0;
    interval_allocation = 0;
  }

  /**
   * Walks the delta's trace once: restart records bump the lifetime count and reset the window,
   * and full and minor GCs feed the interval sums.
   */
  public void prepareData(boolean writeGcPerfRecords) {
    // loop over delta        
    resetInterval();
    gct = vmmodel.getGCTrace();
    GCrecord gcr = null;
    for (ListIterator ii = gct.iterator(); ii.hasNext();) {      
      gcr = (GCrecord) ii.next();
      // type 4 marks a VM restart
      if (gcr.gctype == GCTrace.GC_RESTART) {
        numRestarts++;
        lastRestart = new Date(gcr.timestamp);
        handleVmRestart();
      } else if (gcr.gctype == GCTrace.GC_FULL || gcr.gctype == GCTrace.GC_MINOR) {
        // standard calculations
        interval_gcCount++;                 
        if (gcr.gctype == GCTrace.GC_FULL) { 
          
          interval_fgctime += gcr.duration;
          interval_fgcCount++;
        } else if (gcr.gctype == GCTrace.GC_MINOR) {          
          interval_mgctime += gcr.duration;
          // analyzing gc details
          if (gcr instanceof GCDetailRecord) {
            GCDetailRecord gcrd = (GCDetailRecord) gcr;
            interval_promotion += gcrd.promotion();
            // Allocation needs the preceding record, so the first minor GC after startup or a
            // restart adds only promotion.
            if (prevGc != null) {
              interval_allocation += gcrd.allocation(prevGc);              
            }
           
          }         

        }
        
        // Set for full GCs too, so the next minor GC measures allocation from whichever GC came
        // just before it.
        prevGc = gcr;
        
      }
      
    }
    // Only the last record of the delta is written as "Last GC", and only if it is a GC.
    if (writeGcPerfRecords && gcr != null && gct.gcCount()>0 && (gcr.gctype == GCTrace.GC_FULL || gcr.gctype == GCTrace.GC_MINOR))
        writeRecordMetrics(gcr);    
    debug("DeltaScan: gct.size()=" + gct.gcCount());
    // The window slides against wall-clock time, not the timestamps in the records.
    long currentTimestamp = new Date().getTime();  
    
    // update events: 4 = deadlock, 8 = out of memory, 2 = thread dump
    for (Iterator ii = vmmodel.getEvents().iterator(); ii.hasNext();) {
      // The event field is a bitmask, so one event can raise several counters.
      Event event = (Event) ii.next();
      if ((event.event & Event.EVENT_DEADLOCK) > 0)
        numDeadlocks++;      
      if ((event.event & Event.EVENT_OUTOFMEMORY) > 0)
        numOutOfMemory++;      
      if ((event.event & Event.EVENT_DUMP) > 0)
        numThreadDumps++;
    }
    // slide new delta against window
    sliwi.slide(gct, currentTimestamp);
  }

  /**
   * Shifts each record timestamp back by skew, so with a skew of 1000 a timestamp of 5000 becomes
   * 4000; it then makes newBasis the model's restart date and marks timestamps as absolute.
   */
  private void fixRestart(long skew, long newBasis) {
    // adjust relative timestamps to 1/1/1970 (override basis)
    
    for (Iterator ii = gct.iterator(); ii.hasNext();) {
       GCrecord gcr = (GCrecord) ii.next();   
       gcr.timestamp -= skew;
    }
    
    // reset basis in VMModel and GCTrace
    Date vmrestartBefore = vmmodel.getLastRestart();
    vmmodel.setLastRestart(new Date(newBasis));
    gct.setTimestampIsRelative(false);
    debug("TimeSkewFix: VmRestartBefore=" + vmrestartBefore + 
        " vmrestartAfter=" + vmmodel.getLastRestart());
  }


  /**
   * Sub-space groups are written only when their before value is positive, so logs without that
   * detail produce only the four main metrics.
   */
  private void writeRecordMetrics(GCrecord gcr) {
    StringBuffer sb = new StringBuffer();

    // main
    addMetric(sb, "Last GC", "Total in Use Before", "LongCounter", Long.toString(gcr.before * kilo));
    addMetric(sb, "Last GC", "Total in Use After", "LongCounter", Long.toString(gcr.after * kilo));
    addMetric(sb, "Last GC", "Total Heap Size", "LongCounter", Long.toString(gcr.total * kilo));
    // For example, a duration of 0.0456 s becomes 46 ms.
    addMetric(sb, "Last GC", "Total Duration (ms)", "IntAverage", Long.toString(Math.round(gcr.duration * 1000))); // convert to [ms] 

    // gc details    
    if (gcr instanceof GCDetailRecord) {
      GCDetailRecord gcrd = (GCDetailRecord) gcr;
      if (gcrd.eden_before > 0) {
        addMetric(sb, "Last GC", "Eden Before", "LongCounter", Long.toString(gcrd.eden_before * kilo));
        addMetric(sb, "Last GC", "Eden After", "LongCounter", Long.toString(gcrd.eden_after * kilo));
        addMetric(sb, "Last GC", "Eden Size", "LongCounter", Long.toString(gcrd.eden_total * kilo));
        addMetric(sb, "Last GC", "Eden Duration (ms)", "IntAverage", Long.toString(Math.round(gcrd.eden_duration * 1000)));
      }
      if (gcrd.tenured_before > 0) {
        addMetric(sb, "Last GC", "Tenured Before", "LongCounter", Long.toString(gcrd.tenured_before * kilo));
        addMetric(sb, "Last GC", "Tenured After", "LongCounter", Long.toString(gcrd.tenured_after * kilo));
        addMetric(sb, "Last GC", "Tenured Size", "LongCounter", Long.toString(gcrd.tenured_total * kilo));
        addMetric(sb, "Last GC", "Tenured Duration (ms)", "IntAverage",
                Long.toString(Math.round(gcrd.tenured_duration * 1000)));
        // A null category puts this at the top level, under the same name that
        // writeAggregateMetrics also uses.
        addMetric(sb, null, "Effective Old Space Usage (%)", "IntCounter",
                Integer.toString(gcrd.effOldSpaceUsage(sliwi.getEdenSize())));
      }
      if (gcrd.perm_before > 0) {
        addMetric(sb, "Last GC", "Perm Before", "LongCounter", Long.toString(gcrd.perm_before * kilo));
        addMetric(sb, "Last GC", "Perm After", "LongCounter", Long.toString(gcrd.perm_after * kilo));
        addMetric(sb, "Last GC", "Perm Size", "LongCounter", Long.toString(gcrd.perm_total * kilo));
        addMetric(sb, "Last GC", "Perm Duration (ms)", "IntAverage", Long.toString(Math.round(gcrd.perm_duration * 1000)));
      }
    }
    
    // Not flushed here; writeAggregateMetrics flushes right after this in each pass.
    EpaGcController.epachannel.print(sb.toString());
  }

  private void writeAggregateMetrics() {
    StringBuffer sb = new StringBuffer();
    addMetric(sb, null, "Startup count", "IntCounter", Integer.toString(numRestarts));
    addMetric(sb, null, "% GC Time (Last 5 Minutes)", "IntCounter", Integer.toString(sliwi.floatGcTime()));
    addMetric(sb, null, "% GC Time (Last Minute)", "IntCounter", 
        Integer.toString((int) Math.round(100.0*(interval_fgctime + interval_mgctime) / 60.0)));
    addMetric(sb, null, "FullGC Fraction (%)", "IntCounter", Integer.toString(sliwi.fgcFrac()));
    
    long effusage = sliwi.effectiveOldSpaceUsage();
    if (effusage > 0)
      addMetric(sb, null, "Effective Old Space Usage (%)", "IntCounter", Long.toString(effusage));
    if (numThreadDumps > 0)
      addMetric(sb, null, "ThreadDump count", "IntCounter", Integer.toString(numThreadDumps));
    if (numDeadlocks > 0)
      addMetric(sb, null, "Deadlock count", "IntCounter", Integer.toString(numDeadlocks));
    if (numOutOfMemory > 0)
      addMetric(sb, null, "OutOfMemory count", "IntCounter", Integer.toString(numOutOfMemory));

    addMetric(sb, "Details", "Full GC Time (ms) (Last Minute)", "IntCounter", Integer.toString((int) Math.round(1000*interval_fgctime)));
    addMetric(sb, "Details", "Minor GC Time (ms) (Last Minute)", "IntCounter", Integer.toString((int) Math.round(1000*interval_mgctime)));
    addMetric(sb, "Details", "Total GC Time (ms) (Last Minute)", "IntCounter", Integer.toString((int) Math.round(1000*(interval_fgctime + interval_mgctime))));        
    addMetric(sb, "Details", "GC Count (Last Minute)", "IntCounter", Integer.toString(interval_gcCount));
    addMetric(sb, "Details", "FullGC Count (Last Minute)", "IntCounter", Integer.toString(interval_fgcCount));    
    if (lastRestart != null)
      addMetric(sb, "Details", "Last Startup Time", "Timestamp", Long.toString(lastRestart.getTime()));
    
    addMetric(sb, "KPI", "Old Space Growth (Bytes per s)", "LongAverage", Long.toString(sliwi.oldSpaceGrowthRate()));
    // Integer division: 6,000,000 bytes over a 60-second interval gives 100000.
    addMetric(sb, "KPI", "Allocation Rate (Bytes per s)", "LongAverage", Long.toString(interval_allocation / EpaGcController.reporting_interval));
    addMetric(sb, "KPI", "Promotion Rate (Bytes per s)", "LongAverage", Long.toString(interval_promotion / EpaGcController.reporting_interval));
      
    EpaGcController.epachannel.print(sb.toString());
    EpaGcController.epachannel.flush();
  }

  
  
  /**
   * Builds one self-closing metric element whose name is the fixed prefix, the VM id, an optional
   * category after a bar, then a colon and the metric name.
   */
  private void addMetric(StringBuffer sb, String category, String metricName, String metricType, String metricValue) {
    sb.append("<metric type=\"");
    sb.append(metricType);
    sb.append("\" name=\"SAP GC|");
    sb.append(vmmodel.getId());
    if (category != null) {
      sb.append('|');
      sb.append(category);
    }
    sb.append(":");
    sb.append(metricName);
    sb.append("\" value=\"");
    sb.append(metricValue);
    sb.append("\" />\n");
  }

  /**
   * If the file cannot be opened, error stays set and the run loop never executes a pass.
   */
  public void scanInitial() {
    raf = null;
    try {
      raf = new RandomAccessFile(file, "r");
    } catch (FileNotFoundException e) {
    	error = true;
    	logger.errorT("scan for file " + file + "terminated: " + e.getMessage());
    }

    if (!error && raf != null) {
      try {
        scanner.scan("test", this, true);
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        // The offset is taken even if the scan threw, so the next delta starts wherever reading
        // stopped.
        lastOffset = raf.getFilePointer();
        debug("finished initial scan at offset " + lastOffset);
      } catch (IOException e) {
        e.printStackTrace();
      }

      try {
        raf.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
      // copy data to sliding window
      sliwi.initialFill(vmmodel.getGCTrace());

    }
    debug("end initial scan");
  }
  
  
    
  /**
   * @return  <code>false</code> if the file is unchanged or has been replaced by a new one, otherwise <code>true</code>
   */
  public boolean scanDelta() {
    raf = null;
    try {

      raf = new RandomAccessFile(file, "r");
      long length = raf.length();
      if (raf.length() == lastOffset) {
        debug("file is unchanged, no scan");
        return false;  
      } else if (length < lastOffset) {        
        debug("detected new file");
        // This rescans the whole new file with a fresh scanner and then clears the window and the
        // model, so neither holds its records: the window stays empty until new deltas arrive.
        raf.close();
        handleNewFile();
        return false;
      } else {
        
        raf.seek(lastOffset);

        try {
          vmmodel.clear();          
          // Reading resumes at lastOffset, so only appended lines reach the parser.
          scanner.scan("test", this, true);
        } catch (IOException e) {
          // Sets error but still records the offset; the run loop stops after this pass.
          error = true;
          e.printStackTrace();
        }

        lastOffset = raf.getFilePointer();
        debug("finished delta scan at offset " + lastOffset);

        raf.close();
        return true;
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
      error = true;
    } catch (IOException e) {
      e.printStackTrace();
      error = true;
    } finally {
      if (raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          e.printStackTrace();
          error = true;
        }
      }
    }
    // Reached only after a caught exception, which has already set error.
    return true;
  }

  /**
   * The order matters: the rescan refills the window, the restart handling then replaces it with
   * an empty one, and the model is cleared last.
   */
  private void handleNewFile() {
    setupScanner();
    handleVmRestart();
    vmmodel.clear();
  }

  /**
   * Lifetime counters survive a restart; only the window and the previous-GC link are reset.
   */
  private void handleVmRestart() {
    logger.infoT(file + ": detected VM restart");
    sliwi = new SlidingWindow(SLIDING_WINDOW_SIZE_MS, SLIDING_WINDOW_SIZE_FGCOUNT);
    prevGc = null;
  }


  
  /**
   * Logs only when the controller's debug flag is set.
   */
  private void debug(String msg ) {
    if (EpaGcController.isDebug)
      logger.debugT(msg);
  }
}
