package com.sap.sup.admin.scheduler.task.upload.config;

import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.exception.WarnTaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.upload.AbstractUploadTask;
import com.sap.sup.admin.upload.configreport.ConfigurationChangeReportingSAXProcessor;
import com.sap.sup.admin.landscape.exception.SAPException;

import org.xml.sax.InputSource;

/**
 * This class enables the administrator to create configuration upload task by scheduling task.
 * The configuration upload is to collect and report configuration changes.
 * 
 * For more information see {@link TaskConstants}
 */
public final class ConfigUploadTask extends AbstractUploadTask {

  static final long serialVersionUID = 8902523589969498482L;

  private static final String TASK_NAME = "Configuration Upload Task";

  private static final String TASK_DESCRIPTION =
    "Create upload tasks for the Configuration Change Reporting application.";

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
  public ConfigUploadTask(final String name, final String description, final String params,
      final long deliveryDate, final int numberOfTrial, final long frequency) {
    super(name, description, params, deliveryDate, numberOfTrial, frequency);
  }

  /**
   * This constructor creates a new instance of this class by using the other constructor of the class.
   * The default parameters can be modified by using the respective setter methods on the instance of this
   * {@link com.sap.sup.admin.scheduler.task.upload.config.ConfigUploadTask ConfigUploadTask}.
   */
  public ConfigUploadTask() {
    // The default file is fc.xml with a five minute time frame, run once at the 0,30,0 execution
    // time with frequency -100.
    this(TASK_NAME,
        TASK_DESCRIPTION,
        new StringBuffer().append(TaskConstants.CCA_OUTPUT_KEY).append("=").append(TaskConstants.OUTPUT_CONFIG).append(
            System.getProperty("line.separator")).append(TaskConstants.TASK_TIME_FRAME_MINUTES).append("=").append(
            TaskConstants.TASK_TIME_FRAME_MINUTES_DEFAULT_VALUE).toString(),
        TaskConstants.getExecutionTime(0, 30, 0, true),
        1,
        Task.DAILY_FREQUENCY);
  }

  /**
   * This method launches the task. Launching means, that:
   * <ul>
   * <li>taking the filename from the parameters, defaulting to fc.xml</li>
   * <li>downloading the remote file to an InputSource object</li>
   * <li>processing it with a <code>ConfigurationChangeReportingSAXProcessor</code></li>
   * <li>and creating a warning task exception from the warnings of the processor - this means the processor
   * was able to process the file, but something is wrong</li>
   * <li>a parsing failure is reported as a fatal task exception</li>
   * </ul>
   */
  public void process() throws TaskExecutionException {
    String filename = this.getParameter(TaskConstants.CCA_OUTPUT_KEY);
    // A blank or whitespace-only cca.output falls back to fc.xml, the same file the default
    // parameters name.
    if (filename == null || filename.trim().equals("")) { //$NON-NLS-1$
      filename = TaskConstants.OUTPUT_CONFIG;
    }
    // A download failure is already fatal here, so the parser below is only reached with a fetched
    // document.
    final InputSource is = this.downloadRemoteFile(filename);
    final ConfigurationChangeReportingSAXProcessor saxProcessor =
      new ConfigurationChangeReportingSAXProcessor(null, filename, true);
    try {
      // Only SAPException is turned into a fatal task failure, and any other exception leaves this
      // method unchanged.
      saxProcessor.processXMLDocument(is);
    } catch (SAPException e) {
      throw new FatalTaskExecutionException("An exception occurred while parsing the XML document!", e);
    }
    // Any warning logged by the processor fails the task with a warning, even though the parse
    // itself succeeded.
    if (saxProcessor.getLogIterator().hasNext()) {
      // The log iterator is fetched again for each call, so this relies on repeated calls reading
      // the same underlying log position.
      StringBuffer _warn_msg = new StringBuffer((String) saxProcessor.getLogIterator().next());
      if (saxProcessor.getLogIterator().hasNext()) {
        // Only the first warning is put into the message, and any further ones are only pointed
        // to.
        _warn_msg.append(" Please see log for next warning(s)."); //$NON-NLS-1$
      }
      throw new WarnTaskExecutionException(_warn_msg.toString());
    }
  }
}
