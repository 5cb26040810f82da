package com.sap.sup.admin.scheduler.task.remote.threaddump;

import com.sap.sup.admin.scheduler.exception.TaskExecutionException;
import com.sap.sup.admin.scheduler.task.Task;
import com.sap.sup.admin.scheduler.task.TaskConstants;
import com.sap.sup.admin.scheduler.task.remote.AbstractRemoteTask;

/**
 * This class enables the administrator to create a remote thread dump by scheduling task.
 * 
 * The main object of an instance of this class is to execute this simple remote maintenance job
 * on the specified remote host.
 * 
 * For more information see {@link TaskConstants}
 */
public final class RemoteThreadDumpTask extends AbstractRemoteTask {

  /**
   * Fixed serial version so that stored or transferred tasks stay readable as long as the
   * serialized form does not change.
   */
  static final long serialVersionUID = -3464090776855550051L;

  private static final String TASK_NAME = "Remote Thread Dump Task";

  private static final String TASK_DESCRIPTION = "Create Remote Thread Dump.";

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
  public RemoteThreadDumpTask(final String name, final String description, final String params,
      final long deliveryDate, final int numberOfTrial, final long frequency) {
    // All settings are passed through unchanged, and this class keeps no state of its own.
    super(name, description, params, deliveryDate, numberOfTrial, frequency);
  }

  /**
   * This constructor creates a new instance of this class by using the other constructor of the class.
   * The only thing it needs to do, is to call the other constructor of this class with the following default parameters.
   * Default parameters:
   * <ul>
   * <li>name:         = TASK_NAME</li>
   * <li>description:  = TASK_DESCRIPTION</li>
   * <li>params:       = hostname=<sep>cca.params=<sep>cca.stdout=stdout_td.log</li>
   * <li>deliveryDate: = TaskConstants.getExecutionTime(0,0,0,true)</li>
   * <li>numberOfTrial = 1</li>
   * <li>frequency:    = 0</li>
   * </ul>
   * These default parameters can be modified by using the respective setter methods on the instance of this
   * {@link com.sap.sup.admin.scheduler.task.remote.threaddump.RemoteThreadDumpTask RemoteThreadDumpTask}.
   */
  public RemoteThreadDumpTask() {
    // The default parameter string holds three key=value lines joined by the platform line
    // separator, with hostname and cca.params left empty for the administrator to fill in later.
    this(TASK_NAME, TASK_DESCRIPTION, new StringBuffer().append(
        TaskConstants.HOSTNAME_KEY).append("=").append(System.getProperty("line.separator")).append(
        TaskConstants.CCA_PARAMS_KEY).append("=").append(
        System.getProperty("line.separator")).append(TaskConstants.CCA_STDOUT_KEY).append(
        "=").append(TaskConstants.CCA_STDOUT_THREAD_VALUE).toString(),
        TaskConstants.getExecutionTime(0, 0, 0, true), 1, Task.NO_FREQUENCY);
  }

  /**
   * This method processes the task.
   * First it gets the parameter of the remote thread dump.
   * Then it runs the remote thread dump by using the convenient
   * {@link com.sap.sup.admin.scheduler.task.remote.AbstractRemoteTask#executeRemoteCommand(String) executeRemoteCommand(String)} method.
   */
  public void process() throws TaskExecutionException {
    // A missing cca.params parameter is treated as empty, so the remote command is then just "td "
    // with a trailing space and no arguments.
    final String params = getParameter(TaskConstants.CCA_PARAMS_KEY);
    final String cmd_params = params != null ? params : ""; //$NON-NLS-1$
    // The remote command is always "td" followed by a space and the raw parameter text, for
    // example cca.params "-all" gives "td -all".
    final String tdparams = new StringBuffer().append(TaskConstants.CCA_TD).append(cmd_params).toString();
    this.executeRemoteCommand(tdparams);
  }
}
