/*
 * Starts one log-scanning thread for each virtual machine listed in properties files, then waits
 * for all of them to finish. Every file named in args is loaded into a single Properties object.
 * Each key that starts with "file." then adds a VM to a shared ClusterModel and gets an
 * EpaGcScanner on its own thread. The PrintStream given to main is kept in a static field, and
 * every scanner prints its metric lines to it.
 */
package com.sap.sup.wily.epa.gc;

import com.sap.sup.dumpscan.model.ClusterModel;
import com.sap.sup.dumpscan.model.VMModel;
import com.sap.sup.wily.epa.util.EpaHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class EpaGcController {

  /**
   * Seconds between scanner passes; scanners also divide each pass's byte totals by it to get
   * per-second rates.
   */
  static int reporting_interval = 60;  
  /**
   * Static so that all scanner threads write to one stream; the constructor sets it, so it must
   * run before any scanner prints.
   */
  static PrintStream epachannel;
  
  public static boolean isDebug = false;
  
  
  public static void main(String[] args, PrintStream out) {
    EpaHelper.setupLogging();
    // Only the presence of the property is checked, not its value.
    if (System.getProperty("SAP_EPA_DEBUG") != null)
      isDebug = true;    
    new EpaGcController(out).startAll(args);
  }
    
  public static void main(String[] args) {
    main(args, (System.out));
  }  
  
  /**
   * Filled by startScannersFromProps and joined by startAll; holds Thread objects.
   */
  private List activeThreads = new ArrayList();

  EpaGcController(PrintStream out) {
    epachannel = out;
  }
  
  
  public void startAll(String[] args) {
    ClusterModel cm = new ClusterModel("EPAmodel");
    
    Properties p = new Properties();
    // Properties add up across the files and the scanners start once all are read, so each VM
    // gets one thread; a VM listed in two files takes the path of the later one.
    for (int i=0; i < args.length; i++) {
      // read properties
        File f = new File(args[i]);
        // A missing file is reported and skipped, and the remaining files are still loaded.
        if (!f.exists()) {
           System.err.println("Properties file " + f.getName() + " does not exist.");
        } else {
          try {         
            FileInputStream fis = new FileInputStream(f);            
            // Closing in finally releases the stream even when load throws.
            try {
              p.load(fis);
            } finally {
              fis.close();
            }
            fis = null;
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }            
        }
    }   
    // start threads for scanners
    startScannersFromProps(cm, p);
    

    // wait for all threads to finish
    synchronized (this) {
      try {
        // Joins threads in start order; an interrupt ends the wait for all remaining threads, not
        // just the current one.
        for (Iterator ii = activeThreads.iterator(); ii.hasNext();) {
          Thread thread = (Thread) ii.next();
          thread.join();
        }
      } catch (InterruptedException e) {        
        e.printStackTrace();
      }
    }
  }
  
  /* FILES: 
   * 
   * file.-sys-monitor-server0=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon0
      file.-sys-monitor-server1=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon1
      file.-sys-monitor-server2=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon2
      file.-sys-monitor-server3=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon3
      file.-sys-monitor-server4=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon4
      file.-sys-monitor-server5=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon5
      file.-sys-monitor-server6=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon6
      file.-sys-monitor-server7=/usr/sap/P19/DVEBMGS00/work/dev_icm_mon7
   * 
   */
  public void startScannersFromProps(ClusterModel cm, Properties p) {        

    // Keys are matched by prefix, so key file.vm1 gives VM id vm1, and that id also goes into the
    // thread name.
    for (Iterator ii = p.keySet().iterator(); ii.hasNext();) {
      String prop = (String) ii.next();
    
      if (prop.startsWith("file.")) {
        String vmId = prop.substring(5); // without "file."
        String filename = p.getProperty(prop); 
        VMModel vm = cm.addVM(vmId);
      
        // The scanner constructor already reads the whole file on this thread, so VM startup is
        // sequential and only the periodic polling runs in parallel.
        Runnable r = new EpaGcScanner(vm, filename);
        Thread t = new Thread(r, "SAP_GC|" + vmId);
        activeThreads.add(t);
        t.start();       
      } else {
        System.err.println("Property " + prop + " ignored");
      }
    }

    }

  }
