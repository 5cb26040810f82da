package com.sap.sup.admin.remote.impl.ccms;

import com.sap.mw.jco.JCO;
import com.sap.mw.jco.JCO.Client;
import com.sap.mw.jco.JCO.Field;
import com.sap.mw.jco.JCO.FieldIterator;
import com.sap.mw.jco.JCO.ParameterList;
import com.sap.mw.jco.JCO.Table;
import com.sap.sup.admin.remote.api.ILogFileReader;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteFileException;
import com.sap.sup.admin.remote.util.proxy.AbapRfc;
import com.sap.sup.admin.remote.util.proxy.CcmsConnector;
import com.sap.sup.admin.remote.util.proxy.CcmsInformation;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * This class encapsulates the access to a remote file using the SAP CCMS server
 * 
 *  Class containing the attributes of a file on a remote system (connection
 *         through JCO). This list can be easily extended. Contains elementary
 *         method to get file modification date, name, full name, size
 */
public class CcmsRemoteFile implements IRemoteFile {

	/**
	 * Full file name <code>String</code>
	 */
	private String _fileName;

	/** number of lines. */
	private int _nbLines;

	/**
	 * file size read <code>int</code>
	 */
	private int _fileSize;

	/**
	 * file owner <code>String</code>
	 */
	private String _fileOwner;

	/**
	 * File group <code>String</code>
	 */
	private String _fileGroup;

	/**
	 * File mode <code>String</code>
	 */
	private String _fileMode;

	/**
	 * file last modified time <code>long</code>
	 */
	private long _lastModified;

	/**
	 * File start line <code>int</code>
	 */
	private int _startLine;

	/**
	 * file end Line <code>int</code>
	 */
	private int _endLine;

	/**
	 * error Std table <code>Table</code>
	 */
	private Table _errorStd;

	/**
	 * Jco client <code>Client</code>
	 */
	private Client _client;

	/** Pool name */
	private String _poolName;

	/**
	 * constructor with file name
	 * 
	 * @param fileNamearg
	 *            <code>String</code>
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	public CcmsRemoteFile(String fileNamearg) throws RemoteFileException {

		// Only null is rejected at run time; an empty name passes when assertions are off.
		assert fileNamearg != null;
		assert fileNamearg.length() != 0;

		// check if the filename is valid (not null)
		if (fileNamearg == null)
			throw new NullPointerException();

		// set the filename
		_fileName = fileNamearg;

	}

	/**
	 * constructor using beginning and ending line to read specific part of the
	 * file
	 * 
	 * @param fileNamearg
	 *            <code>String</code>
	 * @param startLine
	 *            <code>int</code>
	 * @param endLine
	 *            <code>int</code>
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	public CcmsRemoteFile(String fileNamearg, int startLine, int endLine) throws RemoteFileException {

		// A start or end line of 0 means the bound is not sent to the RFC, so the remote side uses
		// its default.
		assert fileNamearg != null;
		assert fileNamearg.length() != 0;
		assert startLine >= 0;
		assert endLine >= 0;

		// check if the filename is valid (not null)
		if (fileNamearg == null)
			throw new NullPointerException();

		// set the filename
		_fileName = fileNamearg;
		// The order of start and end is not checked here.
		_endLine = endLine;
		_startLine = startLine;

	}

	/**
	 * ( non-Javadoc)
	 * 
	 * @see com.sap.sup.admin.remote.api.IRemoteFile#getBinary()
	 * @return the file content <code>InputSource</code>
	 */
	public InputSource getBinary() throws RemoteFileException {

		// get the log content
		Table fileContent = openFile();

		// check that there is no error
		if (!_errorStd.isEmpty()) {
			// ErrorStd is really containing error and not empty, we read the
			// one element table to get the error message
			String errorMessage = _errorStd.getString("LINE");
			// throw an exception to the GUI. Error text will be displayed
			throw new RemoteFileException(errorMessage);
		}

		// Convert the file content to a string reader
		StringReader reader = new StringReader(getFullContent(fileContent));

		// give the content as an input source
		return new InputSource(reader);
	}

	/**
	 * ( non-Javadoc)
	 * 
	 * @see com.sap.sup.admin.remote.api.IRemoteFile#getBinaryInputStream()
	 * @return the binary InputSource <code>InputSource</code>
	 */
	public InputSource getBinaryInputStream() throws RemoteFileException {
		// get the log content
		Table fileContent = openFile();

		// check that there is no error
		if (!_errorStd.isEmpty()) {
			// ErrorStd is really containing error and not empty, we read the
			// one element table to get the error message
			String errorMessage = _errorStd.getString("LINE");
			// throw an exception to the GUI. Error text will be displayed
			throw new RemoteFileException(errorMessage);
		}

		// Convert the file content to a byte input stream
		InputStream is = new ByteArrayInputStream(getFullContentBytes(fileContent));

		// give the stream as an input source
		return new InputSource(is);
	}

	/**
	 * not supported
	 * 
	 * @see com.sap.sup.admin.remote.api.IRemoteFile#getLines()
	 * @exception UnsupportedOperationException
	 * @return the lines <code>ILogFileReader</code>
	 */
	public ILogFileReader getLines() throws FileNotFoundException, RemoteFileException {
		throw new UnsupportedOperationException();
	}

	/**
	 * gets the file size
	 * 
	 * @return int
	 */
	public int getSize() {
		return _fileSize;
	}

	/**
	 * sets the file size
	 * 
	 * @param fileSizeArg
	 *            <code>int</code>
	 */
	public void setSize(int fileSizeArg) {
		// Negative sizes are caught only when assertions are enabled.
		assert fileSizeArg >= 0;
		_fileSize = fileSizeArg;
	}

	/**
	 * gets the file owner
	 * 
	 * @return <code>String</code>
	 */
	public String getOwner() {
		return _fileOwner;
	}

	/**
	 * sets the file owner
	 * 
	 * @param ownerArg
	 *            <code>String</code>
	 */
	public void setOwner(String ownerArg) {
		assert ownerArg != null;
		if (ownerArg == null) {
			throw new NullPointerException();
		}
		_fileOwner = ownerArg;
	}

	/**
	 * gets the file group
	 * 
	 * @return <code>String</code>
	 */
	public String getGroup() {
		return _fileGroup;
	}

	/**
	 * sets the file group
	 * 
	 * @param groupArg
	 *            <code>String</code>
	 */
	public void setGroup(String groupArg) {
		assert groupArg != null;
		if (groupArg == null) {
			throw new NullPointerException();
		}
		_fileGroup = groupArg;
	}

	/**
	 * gets the file mode
	 * 
	 * @return <code>String</code>
	 */
	public String getMode() {
		return _fileMode;
	}

	/**
	 * sets the file mode
	 * 
	 * @param fileModeArg
	 *            <code>String</code>
	 */
	public void setMode(String fileModeArg) {
		assert fileModeArg != null;
		if (fileModeArg == null) {
			throw new NullPointerException();
		}
		_fileMode = fileModeArg;
	}

	/**
	 * gets the file last modification date
	 * 
	 * @return modificationDate <code>long</code> file modification date
	 */
	public long getLastModified() {
		return _lastModified;
	}

	/**
	 * sets the file last modification date
	 * 
	 * @param modificationDate
	 *            <code>long</code> file modification date
	 */
	public void setLastModified(long modificationDate) {
		_lastModified = modificationDate;
	}

	/**
	 * sets the number of lines read
	 */
	public void setLineRead(int nbRead) {
		assert nbRead >= 0;
		_nbLines = nbRead;
	}

	/**
	 * gets the file name
	 * 
	 * @return <code>String</code> file simple name gets the name of the file
	 *         without path
	 */
	public String getName() {
		// check to find the directory separator
		int i = _fileName.lastIndexOf("/");
		// Forward slashes are tried first; a backslash is used only when the name has no forward
		// slash.
		if (i > -1)
			return _fileName.substring(i + 1);
		else {
			i = _fileName.lastIndexOf("\\");
			if (i > -1)
				return _fileName.substring(i + 1);
		}
		// No separator found, return the complete filename
		return _fileName;
	}

	/**
	 * gets the full file name
	 * 
	 * @return <code>String</code> full file name
	 */
	public String getFullName() {
		return _fileName;
	}

	/**
	 * override method to provides always the full filename
	 * 
	 * @return <code>String</code> full file name
	 */
	public String toString() {
		return _fileName;
	}

	/**
	 * constructs the complete content of the log from the returns of the RFC
	 * connection
	 * 
	 * @param fileContent
	 *            <code>Table</code>
	 * @return <code>String</code> complete log
	 */
	private String getFullContent(Table fileContent) throws RemoteFileException {
		// check that the fileContent is not null
		assert fileContent != null;
		// An empty table raises RemoteFileException instead of returning an empty string.
		if (fileContent == null) {
			throw new NullPointerException();
		}

		if (fileContent.getNumRows() > 0) {
			// initialize a string buffer with 1024 char per line
			fileContent.firstRow();
			// The capacity is 1024 chars per row; a very large row count could overflow the int
			// product.
			StringBuffer sline = new StringBuffer(fileContent.getNumRows() * 1024);

			do {
				// eventually it loops a single line (one line per field)
				FieldIterator fields = fileContent.fields();

				while (fields.hasMoreElements()) {
					// get the lines
					Field field = fields.nextField();
					// add the line in the logContent
					String current = field.getString();

					sline.append(current);

					// to be a readable String, we add a space which complete
					// the cut word
					if (current.length() == 1022) {
						// This may also add a space inside text that was not really cut.
						sline.append(' ');
					}

				}

			} while (fileContent.nextRow());
			return sline.toString();
		} else {
			throw new RemoteFileException("file content is empty");
		}
	}

	/**
	 * constructs the complete content of the log from the returns of the RFC
	 * connection
	 * 
	 * @param fileContent
	 *            <code>Table</code>
	 * @return <code>byte[]</code> complete log
	 */
	private byte[] getFullContentBytes(Table fileContent) throws RemoteFileException {
		// check that the fileContent is not null
		assert fileContent != null;
		if (fileContent == null) {
			throw new NullPointerException();
		}
		if (fileContent.getNumRows() <= 0) {
			throw new RemoteFileException("file content is empty");
		}

		// initialize a byte buffer with 1024 bytes per line
		ByteArrayOutputStream baos;
		try {
			fileContent.firstRow();
			// The capacity is 1024 bytes per row, the same sizing as the String version.
			baos = new ByteArrayOutputStream(fileContent.getNumRows() * 1024);
			do {
				// eventually it loops a single line (one line per field)
				FieldIterator fields = fileContent.fields();

				while (fields.hasMoreElements()) {
					// get the lines
					Field field = fields.nextField();
					// add the line in the logContent
					baos.write(field.getByteArray());

					// to be a readable String, we add a space which complete
					// the cut word
					if (field.getLength() == 1022) {
						baos.write(' ');
					}

				}

			} while (fileContent.nextRow());
		} catch (IOException e) {
			// The IOException comes only from the write signature; it is wrapped to keep the
			// method's contract.
			throw new RemoteFileException(e);
		}
		return baos.toByteArray();
	}

	/**
	 * ( non-Javadoc)
	 * 
	 * @see com.sap.sup.admin.remote.api.IRemoteFile#openFile()
	 * @return the file content <code>Table</code>
	 */
	public Table openFile() throws RemoteFileException {
		// Each call runs a new RFC; both getBinary methods call this, so the file is read again
		// each time.
		return openFileRemotely(_fileName);
	}

	/**
	 * The connections are closed inside each call, so nothing is held open to release.
	 */
	public void close() {
		// this method is of no use in this context.
	}

	/**
	 * this method reads the remote file
	 * 
	 * @param fileName
	 *            <code>String</code>
	 * @return <code>Table</code> the file content
	 * @throws RemoteFileException
	 *             the remote file exception
	 */
	private Table openFileRemotely(String fileName) throws RemoteFileException {

		assert fileName != null;
		assert fileName.length() != 0;

		// check if the filename is valid (not null)
		if (fileName == null)
			throw new NullPointerException();

		Table output_tab = null;

		// detailed monitor level
		IMonitor requestMonitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Remote");
		requestMonitor.startComponent("SUP:ADMIN:AdminConsoleLib.Remote.CcmsRemoteFile");

		try {
			// The pool check is inside the try so the finally block still ends the monitor.
			if (_poolName == null) {
				throw new IllegalStateException(" no pool name available");
			}
			// Get a connection to the client

			_client = CcmsConnector.getClientConnection(_poolName);
			if (_client == null) {
				throw new RemoteFileException("Connection cannot be established to open file: " + fileName);
			}
			// The path is resolved first, because buildFilePath needs the open client to read the
			// instance directory.
			_fileName = buildFilePath(fileName);

			// get ccms containers for this pool
			AbapRfc fct = new AbapRfc(_client);
			ParameterList input = fct.setFileInputFctParam();
			ParameterList output = fct.setFileOutputFctParam();
			// The parameter lists are built while the first connection is open; that connection is
			// closed before the values are set.
			ParameterList tables = fct.setFileTableFctParam();

			// close the connection
			CcmsConnector.closeClientConnection(_client);

			// if line nb has been set (to 0, it's default value)
			if (_startLine != 0) {
				// set the starting line
				input.setValue(_startLine, "STARTLINE");
			}

			// idem
			if (_endLine != 0) {
				input.setValue(_endLine, "ENDLINE");
			}

			// filename
			assert _fileName != null;
			// The stored _fileName now holds the resolved path, so later calls skip the marker
			// lookup.
			input.setValue(_fileName, "FILENAME");

			// Get again a connection to the client
			_client = CcmsConnector.getClientConnection(_poolName);

			if (_client == null) {
				throw new RemoteFileException("Connection cannot be established to open file: " + fileName);
			}

			// call of the RFC
			_client.execute("CSM_SHOW_FILE", input, output, tables);

			// get the table with log messages; if the ASCII table is empty,
			// use the binary one
			output_tab = tables.getTable("OUTPUT_STD");

			// The ASCII output wins; the binary table is used only when the ASCII one is missing
			// or empty.
			if (output_tab == null || output_tab.isEmpty()) {
				// read the binary table if there is no ASCII output
				output_tab = tables.getTable("OUTPUT_BIN");
			}

			// stock the errors in class variable
			_errorStd = tables.getTable("ERROR_STD");

			// clear parameters
			tables.clear();
			// The caller reads output_tab and _errorStd after this clear; they keep their rows
			// only if the table objects are not emptied by it.
			input.clear();

			// get the number of lines in order to be set in the parameters of
			// the IRemoteFile
			_nbLines = getNbLinesRead(output);

			// clears the return parameters
			output.clear();

			// The finally block still closes the connection after this return.
			return output_tab;

		} catch (JCO.Exception ex) {
			// log error
			if (Log.beErrorT(this)) {
				Log.errorT(this, ex.getMessage(), ex);
			}
			// The message joins the path with no spaces around it.
			throw new RemoteFileException("Problem reading the remote file" + fileName + "gets ABAP exception", ex);
		} finally {

			// close the connection
			CcmsConnector.closeClientConnection(_client);
			// The monitor is ended on every path, matching the start call above.
			requestMonitor.endComponent("SUP:ADMIN:AdminConsoleLib.Remote.CcmsRemoteFile");
			requestMonitor.endRequest("SUP:ADMIN:AdminConsoleLib.Remote");
		}
	}

	/**
	 * gets the number of lines read
	 * 
	 * @param output
	 *            <code>JCO.ParameterList</code>
	 * @return int
	 */
	private int getNbLinesRead(ParameterList output) {
		// LINES_READ is read before output.clear() for that reason.
		assert output != null;
		// check that the output parameter is not null
		if (output == null) {
			throw new NullPointerException();
		}

		// get the number of lines
		return output.getInt("LINES_READ");
	}

	/**
	 * sets the pool name
	 * 
	 * @param poolName
	 *            <code>String</code>
	 */
	public void setPoolName(String poolName) {
		if (poolName == null) {
			throw new NullPointerException();
		}
		_poolName = poolName;
	}

	/**
	 * replaces the $CCMS prefix with the CCMS instance directory
	 * 
	 * @param fullName
	 *            <code>String</code>
	 * @return <code>String</code> the resolved file path
	 * @throws JCO.Exception
	 */
	private String buildFilePath(String fullName) throws JCO.Exception {

		// Ccms instance directory
		int index = fullName.indexOf("$CCMS");
		// Example: instance directory "/inst" and "a$CCMS/x.log" give "/inst/x.log"; text before
		// the marker is dropped.
		if (index != -1) {

			// The client must be open; openFileRemotely calls this only after it checks the
			// connection.
			assert _client != null;
			CcmsInformation ccmsInfo = new CcmsInformation(_client);
			return ccmsInfo.getCCMSInstDir() + fullName.substring(index + "$CCMS".length());
		}

		// nothing to do
		return fullName;
	}

}
