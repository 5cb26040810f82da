package com.sap.sup.admin.remote.impl.ccms;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.Field;
import com.sap.mw.jco.JCO.FieldIterator;
import com.sap.mw.jco.JCO.ParameterList;
import com.sap.mw.jco.JCO.Table;
import com.sap.sup.admin.remote.api.IRemoteDir;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteFileException;
import com.sap.sup.admin.remote.util.proxy.AbapRfc;
import com.sap.sup.admin.remote.util.proxy.CcmsConnector;
import com.sap.sup.admin.remote.util.proxy.CcmsInformation;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

/**
 * This class encapsulates the access to a remote directory using the SAP CCMS
 * server
 */
public class CcmsRemoteDir implements IRemoteDir {

	/** full dir name <code>String</code> */
	private String _dirName;

	/** number of lines read <code>int</code> */
	private int _nbLines;

	/** return table <code>Table</code> */
	private Table _outputStd;

	/** error table <code>Table</code> */
	private Table _errorStd;

	/** intput Jco parameter <code>ParameterList</code> */
	private ParameterList _input;

	/** output Jco parameter */
	private ParameterList _output;

	/** table Jco parameter */
	private ParameterList _tables;

	/** Jco Client <code>Client</code> */
	private Client _client;

	/** Boolean to know if file has already been read <code>boolean</code> */
	boolean _fileRead = false;

	/** pool name */
	private String _poolName;

	/**
	 * 
	 * @param dirName
	 *            <code>String</code>
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	public CcmsRemoteDir(String dirName) throws RemoteFileException {
		// Assertions only run when enabled, so a null name is caught by the explicit check below;
		// an empty name passes when assertions are off.
		assert dirName != null;
		assert dirName.length() != 0;
		if (dirName == null) {
			throw new NullPointerException();
		}
		_dirName = dirName;
	}

	/**
	 * ( non-Javadoc)
	 * 
	 * @see com.sap.sup.admin.remote.api.IRemoteDir#listFiles()
	 */
	public IRemoteFile[] listFiles() throws RemoteFileException {

		// Collects the error table text so it can be added to the exception raised for an empty
		// listing.
		StringBuffer error = new StringBuffer();
		// get the full dir name
		setDirName();
		// If the directory has not been read, a new Dir Connection will be
		// done
		if (!fileAlreadyRead()) {
			// open the remote directory and fill the tables with the output
			// content
			openDirectory(_dirName);
		}
		// new remoteFile object
		IRemoteFile[] files = new IRemoteFile[_nbLines];
		// _outputStd and _nbLines come from openDirectory; on a later call with _fileRead set they
		// are reused and no new RFC is made.
		try {

			// check that the table is not empty
			if (_outputStd.getNumRows() > 0) {
				// set at the first row (we don't use the beginning of the table
				// manually)
				_outputStd.firstRow();
				// The array was sized from the row count when the directory was read, so the rows
				// and the slots match one for one.
				int i = 0;
				// loop rows within the table
				do {
					// start anew and initialize the variable
					long fileDate = 0;

					// get the date of the change in timestamp
					fileDate = _outputStd.getDate("LSTCHANGED").getTime();

					// add the time of the last change
					fileDate = fileDate + _outputStd.getDate("LSTCHANGET").getTime();

					// Set the full application name in the remote file. To get
					// the full app name, we consider the _dirName as the
					// containing directory
					CcmsRemoteFile file = new CcmsRemoteFile(_dirName + '/' + _outputStd.getString("FILENAME"));
					file.setPoolName(_poolName);

					// set the information from the ABAP "java remote file"
					file.setSize(new Integer(_outputStd.getString("FILESIZE"))); // size
					file.setOwner(_outputStd.getString("F_OWNER")); // owner
					file.setGroup(_outputStd.getString("F_GROUP")); // group
					file.setMode(_outputStd.getString("F_MODE")); // mode
					file.setLastModified(fileDate); // last modification date

					// add the fileName in the list
					files[i] = file;
					// Each file path is _dirName, a slash and the bare FILENAME column; the
					// last-modified value is the LSTCHANGED date millis plus the LSTCHANGET time
					// millis.
					i++;
				} while (_outputStd.nextRow());

			} // end !empty
			else {
				// this table should not be empty, if it is so, there is a
				// problem
				// get the error and give an exception.
				if (_errorStd.getNumRows() > 0) {

					// set to the first row
					_errorStd.firstRow();

					// loop of the table to get the error message
					do {

						// get fields
						FieldIterator fields = _errorStd.fields(); // all
						// lines of the errortable insert in a string buffer

						while (fields.hasMoreElements()) {
							// Every field of every error row is joined with no separator into one
							// message.
							Field field = fields.nextField(); // get
							// lines
							error.append(field.getString());
						}
					} while (_errorStd.nextRow());
				}

				// the table is empty: nothing was read
				throw new RemoteFileException("The remote directory" + _dirName + " was not read correctly " + error);
			} // end table empty
		} catch (JCO.Exception ex) {
			// log
			if (Log.beErrorT(this)) {
				Log.errorT(this, ex.getMessage(), ex);
			}
			// The exception text is the same for any JCo failure while the rows are being read.
			throw new RemoteFileException(
					"problem to get the client connection: either pool is exhausted or login info are wrong while reading"
							+ _dirName + " directory", ex);

		}
		// An empty listing never returns an empty array; it always raises RemoteFileException.
		return files;

	}

	/**
	 * HERE, when a file is opened, the client returns a table. For one
	 * instance, if the same file is asked twice, the table is already filled
	 * and we don't have to read it again.
	 * 
	 * @return <code>boolean</code>
	 */
	private boolean fileAlreadyRead() {
		// returns the boolean set by openDirectory()
		return _fileRead;
	}

	/**
	 * This method is used to get full dir name
	 * 
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	private void setDirName() throws RemoteFileException {

		// A "$CCMS" marker anywhere in the name is replaced, together with everything before it,
		// by the CCMS instance directory read over a short-lived connection; the pool name must be
		// set before listFiles is called.
		String dir = _dirName;
		int index = dir.indexOf("$CCMS");
		try {
			if (index != -1) {

				if (_poolName == null) {
					throw new IllegalStateException(" no pool name available");
				}
				_client = CcmsConnector.getClientConnection(_poolName);
				if (_client == null) {
					throw new RemoteFileException("Connection cannot be established to send open dir: " + dir);
				}
				CcmsInformation ccmsInfo = new CcmsInformation(_client);
				// Example: with instance directory "/usr/inst" and name "x$CCMS/log", the result
				// is "/usr/inst/log", since only the text after the marker is kept.
				dir = ccmsInfo.getCCMSInstDir() + dir.substring(index + "$CCMS".length());
				CcmsConnector.closeClientConnection(_client);
			}

			// The resolved name overwrites _dirName, so a second listFiles call finds no marker
			// and skips the lookup.
			_dirName = dir;

		} catch (JCO.Exception ex) {
			// log the error
			if (Log.beErrorT(this)) {
				Log.errorT(this, ex.getMessage(), ex);
			}
			// Closing here releases the connection taken above when the instance lookup fails
			// partway.
			CcmsConnector.closeClientConnection(_client);
			throw new RemoteFileException("problem to get the client connection: either pool is exhausted or login info are wrong",
					ex);
		}
	}

	/**
	 * set the output and error tables from the returned table parameters
	 * 
	 * @param tab
	 *            <code>ParameterList</code> the table parameters
	 */
	public void initializeTables(ParameterList tab) {
		// Callers must pass the table list after an RFC call; both tables are replaced, and a
		// missing table name would leave a field unusable.
		assert tab != null;
		if (tab == null) {
			throw new NullPointerException();
		}

		// assign the table content to the logfile output table
		_outputStd = tab.getTable("OUTPUT_STD");
		_errorStd = tab.getTable("ERROR_STD");
	}

	/**
	 * this method opens the remote directory
	 * 
	 * @param newDirName
	 *            <code>String</code>
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	private void openDirectory(String newDirName) throws RemoteFileException {

		// Like the constructor, only null is rejected at run time; the pool name check below is
		// inside the try so the monitor is still ended.
		assert newDirName != null;
		assert newDirName.length() != 0;

		if (newDirName == null) {
			throw new NullPointerException();
		}

		// detailed monitor level
		IMonitor requestMonitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Remote");
		requestMonitor.startComponent("SUP:ADMIN:AdminConsoleLib.Remote.CcmsRemoteDir");

		try {

			if (_poolName == null) {
				throw new IllegalStateException(" no pool name available");
			}

			// Ccms instance directory
			int index = newDirName.indexOf("$CCMS");
			// This substitution keeps the "$CCMS" marker itself in the name, unlike setDirName;
			// after setDirName has run, the name usually holds no marker.
			if (index != -1) {

				// A separate connection is used for the lookup and closed before the RFC
				// connection is opened.
				_client = CcmsConnector.getClientConnection(_poolName);
				if (_client == null) {
					throw new RemoteFileException("Connection cannot be established to open directory: " + newDirName);
				}
				CcmsInformation ccmsInfo = new CcmsInformation(_client);
				newDirName = ccmsInfo.getCCMSInstDir() + newDirName.substring(index);
				CcmsConnector.closeClientConnection(_client);
			}

			// reopen a connection
			_client = CcmsConnector.getClientConnection(_poolName);

			if (_client == null) {
				throw new RemoteFileException("Connection cannot be established to open directory: " + newDirName);
			}

			// The parameter lists are built from the current client, so the client must be valid
			// before this call.
			setAbapFctParam();

			// set the input parameter with the directory being read
			_input.setValue(newDirName, "DIRNAME");

			// call the rfc
			_client.execute("CSM_SHOW_DIR", _input, _output, _tables);

			// close the connection
			CcmsConnector.closeClientConnection(_client);

			// assign the table content to the output table
			initializeTables(_tables);

			// clear the outputs
			_tables.clear();
			// The lists are cleared after initializeTables; the row count is read from _outputStd,
			// so the table it points to must still hold its rows.
			_input.clear();

			// file is now read
			_fileRead = true;
			// _fileRead is set before the count, so a failure in counting still marks the
			// directory as read.
			_nbLines = getNbLinesRead();

			// clears the output
			_output.clear();

		} catch (JCO.AbapException exAbap) {

			// ABAP errors from the function are caught before the general JCo case because
			// AbapException is the more specific type.
			if (Log.beErrorT(this)) {
				Log.errorT(this, exAbap.getMessage(), exAbap);
			}

			throw new RemoteFileException("problem to get the client connection: either pool is exhausted or login info are wrong",
					exAbap);
		} catch (JCO.Exception exRun) {

			if (Log.beErrorT(this)) {
				Log.errorT(this, exRun.getMessage(), exRun);
			}

			// Other JCo failures keep the driver message in the text.
			throw new RemoteFileException("problem to connect:" + exRun.getMessage(), exRun);

		} finally {
			// close connection
			CcmsConnector.closeClientConnection(_client);
			// The finally block closes the client and ends the monitor on every path, including
			// the IllegalStateException for a missing pool.
			requestMonitor.endComponent("SUP:ADMIN:AdminConsoleLib.Remote.CcmsRemoteDir");
			requestMonitor.endRequest("SUP:ADMIN:AdminConsoleLib.Remote");
		}
	}

	/** Method to get Abap parameter directly */
	private void setAbapFctParam() {
		// get Ccms containers for this pool
		AbapRfc fct = new AbapRfc(_client);

		// All three lists must come from the same AbapRfc so that they fit the CSM_SHOW_DIR call.
		_input = fct.setDirInputFctParam();
		_output = fct.setDirOutputFctParam();
		_tables = fct.setDirTableFctParam();
	}

	/**
	 * gets the number of lines read
	 * 
	 * @return int
	 */
	private int getNbLinesRead() {

		// get the number of lines
		return _outputStd.getNumRows();
	}

	/**
	 * sets the pool name
	 * 
	 * @param poolName
	 *            <code>String</code>
	 */
	public void setPoolName(String poolName) {
		// A pool name is required before listFiles; each call draws connections from this pool.
		if (poolName == null) {
			throw new NullPointerException();
		}
		_poolName = poolName;
	}

}
