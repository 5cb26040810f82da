package com.sap.sup.admin.scheduler.task.upload.soft;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.upload.AbstractUploadTask;
import com.sap.sup.admin.landscape.exception.SAPException;
import com.sap.sup.admin.upload.softchangereport.SoftwareChangeReportingSAXProcessor;

import org.xml.sax.InputSource;

/**
 * This class enables the administrator to create software upload task by scheduling task.
 * The software upload is to collect and report software changes.
 * 
 * For more information see {@link TaskConstants}
 */
public final class SoftUploadTask extends AbstractUploadTask {

  static final long serialVersionUID = 1419629757634382936L;

  private static final String TASK_NAME = "Software Upload Task";

  private static final String TASK_DESCRIPTION = "Create upload tasks for the Software Change Reporting application.";

  /**
   * This constructor creates a new instance of this class by using the given parameters.
   * The only thing it needs to do, is to call <code>super</code> with this parameters.
   * @param name String contains the name of the task
   * @param description String contains the description of the task
   * @param params String contains the parameters of the task
   * @param deliveryDate long contains the delivery date of the task
   * @param numberOfTrial int contains the number of trials of the task's execution
   * @param frequency long contains the frequency of the task's execution
   */
  public SoftUploadTask(final String name, final String description, final String params,
      final long deliveryDate, final int numberOfTrial, final long frequency) {
    super(name, description, params, deliveryDate, numberOfTrial, frequency);
  }

  /**
   * This constructor creates a new instance of this class by using the other constructor of the class.
   * The only thing it needs to do, is to call the other constructor of this class with the following default parameters.
   * Default parameters:
   * <ul>
   * <li>name:         = TASK_NAME</li>
   * <li>description:  = TASK_DESCRIPTION</li>
   * <li>params:       = cca.output=scl.xml<sep>task.time.frame.mins=5</li>
   * <li>deliveryDate: = TaskConstants.getExecutionTime(1,30,0,true)</li>
   * <li>numberOfTrial = 1</li>
   * <li>frequency:    = -100</li>
   * </ul>
   * These default parameters can be modified by using the respective setter methods on the instance of this
   * {@link com.sap.sup.admin.scheduler.task.upload.soft.SoftUploadTask SoftUploadTask}.
   */
  public SoftUploadTask() {
    // The default file is scl.xml with a five minute time frame, run once at the 1,30,0 execution
    // time with frequency -100, which is the latest of the three upload defaults.
    this(TASK_NAME,
        TASK_DESCRIPTION,
        new StringBuffer().append(TaskConstants.CCA_OUTPUT_KEY).append("=").append(TaskConstants.OUTPUT_SOFT).append(
            System.getProperty("line.separator")).append(TaskConstants.TASK_TIME_FRAME_MINUTES).append("=").append(
            TaskConstants.TASK_TIME_FRAME_MINUTES_DEFAULT_VALUE).toString(),
        TaskConstants.getExecutionTime(1, 30, 0, true),
        1,
        Task.DAILY_FREQUENCY);
  }

  /**
   * This method launches the task. Launching means, that:
   * <ul>
   * <li>taking the filename from the parameters, defaulting to scl.xml</li>
   * <li>downloading the remote file to an InputSource object</li>
   * <li>processing it with a <code>SoftwareChangeReportingSAXProcessor</code></li>
   * <li>and creating a warning task exception from the warnings of the processor - this means the processor
   * was able to process the file, but something is wrong</li>
   * <li>a parsing failure is reported as a fatal task exception</li>
   * </ul>
   */
  public void process() throws TaskExecutionException {
    String filename = this.getParameter(TaskConstants.CCA_OUTPUT_KEY);
    // A blank or whitespace-only cca.output falls back to scl.xml, the file named in the default
    // parameters.
    if (filename == null || filename.trim().equals("")) { //$NON-NLS-1$
      filename = TaskConstants.OUTPUT_SOFT;
    }
    // A download failure is already fatal here, so parsing only starts on a fetched document.
    final InputSource is = this.downloadRemoteFile(filename);
    final SoftwareChangeReportingSAXProcessor saxProcessor =
      new SoftwareChangeReportingSAXProcessor(null, filename, true);
    try {
      // Only SAPException is reported as a fatal parsing failure, and other exceptions propagate
      // unchanged.
      saxProcessor.processXMLDocument(is);
    } catch (SAPException e) {
      throw new FatalTaskExecutionException("An exception occurred while parsing the XML document!", e);
    }
    // A document that parses but leaves warnings behind still fails the task with a warning
    // exception.
    if (saxProcessor.getLogIterator().hasNext()) {
      // A fresh iterator is requested on each call, so the follow-up hasNext check assumes it
      // shares position with the first.
      StringBuffer _warn_msg = new StringBuffer((String) saxProcessor.getLogIterator().next());
      if (saxProcessor.getLogIterator().hasNext()) {
        // Only the first warning text is included, and the note sends the reader to the log for
        // the rest.
        _warn_msg.append(" Please see log for next warning(s)."); //$NON-NLS-1$
      }
      throw new WarnTaskExecutionException(_warn_msg.toString());
    }
  }
}
