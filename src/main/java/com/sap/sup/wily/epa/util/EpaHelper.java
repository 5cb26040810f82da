/*
 * Collects metric entries as XML-like lines in a per-instance buffer, and writes them out when
 * flushed. Each entry's name is the optional prefix, the labels joined by "|", a ":" and the
 * metric name. Metrics pile up through addMetric calls until flush prints the buffer and starts a
 * new one. A separate static routine configures SAP logging only once, from a logging.properties
 * resource.
 */
package com.sap.sup.wily.epa.util;

import com.sap.tc.logging.PropertiesConfigurator;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

public class EpaHelper {
  /**
   * When null, names start directly with the label and no leading "|" is written.
   */
  private String metricPrefix = null;
  StringBuffer sb = new StringBuffer();
  public static final String CT_LONGCOUNTER = "LongCounter";
  public static final String CT_LONGAVERAGE = "LongAverage";
  public static final String CT_INTCOUNTER = "IntCounter";
  public static final String CT_INTAVERAGE = "IntAverage";
  public static final String CT_INTRATE = "IntRate";
  public static final String CT_PERINTERVAL = "PerIntervalCounter";
  public static final String CT_TIMESTAMP = "Timestamp";
  private static boolean loggingInitialized = false;
  static Class epaGcControllerClass;

  public EpaHelper(String prefix) {
    metricPrefix = prefix;
  }

  /**
   * Replacing the buffer after printing keeps metrics from being printed twice by a later flush.
   */
  public void flush(PrintStream out) {
    out.print(sb.toString());
    sb = new StringBuffer();
  }

  public void addMetric(String label, String metric, String type, String value) {
    // Example: prefix "Host", label "GC", metric "Count", type "IntCounter", value "5" gives
    // <metric type="IntCounter" name="Host|GC:Count" value="5" />.
    sb.append("<metric type=\"").append(type).append("\" name=\"");
    if (metricPrefix != null) sb.append(metricPrefix).append("|");
    sb.append(label).append(":").append(metric).append("\" value=\"").append(value).append("\" />\n");
  }

  public void addMetric(String[] label, String metric, String type, String value) {
    sb.append("<metric type=\"").append(type).append("\" name=\"");
    if (metricPrefix != null) sb.append(metricPrefix).append("|");
    // Separators go only between labels, so {"A","B"} gives "A|B", and an empty array leaves just
    // the prefix part before ":".
    for (int i = 0; i < label.length; i++) {
      sb.append(label[i]);
      if (i < label.length - 1) {
        sb.append("|");
      }
    }
    sb.append(":").append(metric).append("\" value=\"").append(value).append("\" />\n");
  }

  public static synchronized void setupLogging() {
    if (loggingInitialized) {
      return;
    }
    // The flag is set before loading, so a missing file or a failed load is not retried on later
    // calls.
    loggingInitialized = true;
    final Properties props = new Properties();
    try {
      // logging.properties is looked up through the class loader of EpaGcController
      Class rclass = epaGcControllerClass != null ? epaGcControllerClass : (epaGcControllerClass = classForName("com.sap.sup.wily.epa.gc.EpaGcController"));
      InputStream in = rclass.getClassLoader().getResourceAsStream("logging.properties");
      if (in != null) {
        try {
          props.load(in);
        } finally {
          in.close();
        }
      } else {
        System.out.println("Cannot load logging.properties");
      }
    } catch (IOException ex) {
      ex.printStackTrace(System.out);
    }
    // This runs even if loading failed, using whatever properties were read, which may be none.
    new PropertiesConfigurator(props).configure();
    System.out.println("SAP logging configured");
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the lookup can be used inside an
   * expression.
   */
  static Class classForName(String str) {
    try {
      return Class.forName(str);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
