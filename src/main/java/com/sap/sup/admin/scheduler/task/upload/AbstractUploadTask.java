package com.sap.sup.admin.scheduler.task.upload;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteException;
import com.sap.sup.admin.remote.exception.RemoteInitializationException;
import com.sap.sup.admin.remote.factory.ProxyFactory;
import com.sap.sup.admin.scheduler.exception.FatalTaskExecutionException;
import com.sap.sup.admin.scheduler.task.AbstractTask;
import com.sap.sup.admin.scheduler.task.BusinessTask;
import com.sap.sup.admin.scheduler.task.MultiHostTask;
import com.sap.sup.admin.util.log.Log;

import java.sql.SQLException;

import org.xml.sax.InputSource;

/**
 * This abstract class is the basic upload task among the others.
 * It holds the parts common to the different
 * {@link BusinessTask BusinessTask} implementations. The main object of this class
 * is to download files from remote hosts.
 */
public abstract class AbstractUploadTask extends AbstractTask implements MultiHostTask, BusinessTask {

  static final long serialVersionUID = -8080229743487186581L;

  /**
   * Every download is resolved relative to this remote directory, so a filename such as "fc.xml"
   * becomes "$CCMS/component_analyzer/fc.xml"; the variable is passed as is and never expanded on
   * this side.
   */
  private static final String COMPONENT_ANALYSER_HOME = "$CCMS/component_analyzer/";

  /**
   * empty constructor for serialization and reflection.
   */
  public AbstractUploadTask() {
    // Required so the task can be created without arguments and filled in afterwards by
    // serialization or reflection.
    super();
  }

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
  public AbstractUploadTask(final String name, final String description, final String params,
      final long deliveryDate, final int numberOfTrial, final long frequency) {
    super(name, description, params, deliveryDate, numberOfTrial, frequency);
  }

  /**
   * The object of this method is to download the file from a remote host.
   * 
   * It creates a remote file handler for the file in the component analyzer home
   * and returns its binary content as an <code>InputSource</code>.
   * @param filename String contains the remote file's name
   * @return org.xml.sax.InputSource
   * @throws FatalTaskExecutionException if the remote access or the download fails
   */
  protected InputSource downloadRemoteFile(final String filename) throws FatalTaskExecutionException {
    // It stays null only if getBinary itself returns null, because every caught failure is
    // rethrown instead of falling through.
    InputSource is = null;
    try {
      final String hostname = this.getHost();
      Log.info(this, "AdminConsole/Scheduler", new StringBuffer().append("Try to download file: ").append(
          filename).append(" from host: ").append(hostname).toString()); //$NON-NLS-1$ //$NON-NLS-2$

      // The proxy is looked up by the task's current host, so the host must be set before process
      // runs.
      final IAgentProxy proxy = ProxyFactory.getProxy(hostname);
      // The filename is appended without any checks, so a name containing path parts reaches
      // outside the component analyzer directory.
      final IRemoteFile file_handler = proxy.createFileHandler(COMPONENT_ANALYSER_HOME + filename);
      is = file_handler.getBinary();
    } catch (final RemoteInitializationException e) {
      // All three remote and database failures are mapped to the same fatal exception, which keeps
      // the original exception as the cause.
      throw new FatalTaskExecutionException(
          "An exception occurred while downloading a file!", e); //$NON-NLS-1$
    } catch (final RemoteException e) {
      throw new FatalTaskExecutionException(
          "An exception occurred while downloading a file!", e); //$NON-NLS-1$
    } catch (final SQLException e) {
      throw new FatalTaskExecutionException(
          "An exception occurred while downloading a file!", e); //$NON-NLS-1$
    }
    // The InputSource is handed on unread, and the caller is responsible for consuming it.
    return is;
  }
}
