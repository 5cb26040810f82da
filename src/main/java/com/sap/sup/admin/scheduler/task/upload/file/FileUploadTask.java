package com.sap.sup.admin.scheduler.task.upload.file;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.upload.AbstractUploadTask;
import com.sap.sup.admin.landscape.exception.SAPException;
import com.sap.sup.admin.upload.fileversreport.FileVersionReportingSAXProcessor;

import org.xml.sax.InputSource;

/**
 * This class enables the administrator to create file upload task by scheduling task.
 * The file upload is to collect and report file versions.
 * 
 * For more information see {@link TaskConstants}
 */
public final class FileUploadTask extends AbstractUploadTask {

  static final long serialVersionUID = 2349562744547339970L;

  private static final String TASK_NAME = "File Upload Task";

  private static final String TASK_DESCRIPTION = "Create upload tasks for the File Version Reporting application.";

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
  public FileUploadTask(final String name, final String description, final String params,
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
   * <li>params:       = cca.output=fv.xml<sep>task.time.frame.mins=5</li>
   * <li>deliveryDate: = TaskConstants.getExecutionTime(1,0,0,true)</li>
   * <li>numberOfTrial = 1</li>
   * <li>frequency:    = -100</li>
   * </ul>
   * These default parameters can be modified by using the respective setter methods on the instance of this
   * {@link com.sap.sup.admin.scheduler.task.upload.file.FileUploadTask FileUploadTask}.
   */
  public FileUploadTask() {
    // The default file is fv.xml with a five minute time frame, run once at the 1,0,0 execution
    // time with frequency -100, which places it between the configuration and software upload
    // defaults.
    this(TASK_NAME,
        TASK_DESCRIPTION,
        new StringBuffer().append(TaskConstants.CCA_OUTPUT_KEY).append("=").append(TaskConstants.OUTPUT_FILE).append(
            System.getProperty("line.separator")).append(TaskConstants.TASK_TIME_FRAME_MINUTES).append("=").append(
            TaskConstants.TASK_TIME_FRAME_MINUTES_DEFAULT_VALUE).toString(),
        TaskConstants.getExecutionTime(1, 0, 0, true),
        1,
        Task.DAILY_FREQUENCY);
  }

  /**
   * This method launches the task. Launching means, that:
   * <ul>
   * <li>taking the filename from the parameters, defaulting to fv.xml</li>
   * <li>downloading the remote file to an InputSource object</li>
   * <li>processing it with a <code>FileVersionReportingSAXProcessor</code></li>
   * <li>and creating a warning task exception from the warnings of the processor - this means the processor
   * was able to process the file, but something is wrong</li>
   * <li>a parsing failure is reported as a fatal task exception</li>
   * </ul>
   */
  public void process() throws TaskExecutionException {
    String filename = this.getParameter(TaskConstants.CCA_OUTPUT_KEY);
    // A blank or whitespace-only cca.output falls back to fv.xml, which matches the default
    // parameters.
    if (filename == null || filename.trim().equals("")) { //$NON-NLS-1$
      filename = TaskConstants.OUTPUT_FILE;
    }
    // A download failure is already fatal here, so parsing only starts on a fetched document.
    final InputSource is = this.downloadRemoteFile(filename);
    final FileVersionReportingSAXProcessor saxProcessor = new FileVersionReportingSAXProcessor(null, filename, true);
    try {
      // Only SAPException becomes a fatal failure, and other runtime exceptions pass through
      // unchanged.
      saxProcessor.processXMLDocument(is);
    } catch (SAPException e) {
      throw new FatalTaskExecutionException("An exception occurred while parsing the XML document!", e);
    }
    // Warnings collected during a successful parse still end the task with a warning exception
    // instead of a normal return.
    if (saxProcessor.getLogIterator().hasNext()) {
      // The iterator is requested again on each call, so the second hasNext check relies on it
      // continuing after the first entry.
      StringBuffer _warn_msg = new StringBuffer((String) saxProcessor.getLogIterator().next());
      if (saxProcessor.getLogIterator().hasNext()) {
        // The message carries only the first warning, and the rest stay in the processor log.
        _warn_msg.append(" Please see log for next warning(s)."); //$NON-NLS-1$
      }
      throw new WarnTaskExecutionException(_warn_msg.toString());
    }
  }
}
