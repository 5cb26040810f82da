package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.EnvironmentVariableNotFoundException;
import com.sap.sup.admin.selfcheck.exception.InvalidCheckParameterException;

import java.util.Properties;

/**
 * Common parameters for checks on a file on a remote host: the host of the main instance plus the
 * Path and Filename properties.
 */
abstract class RemoteFileCheck extends AbstractCheck {

	/**
	 * @see AbstractCheck#AbstractCheck(Properties)
	 */
	public RemoteFileCheck(Properties properties) {
		super(properties);
	}
	
	/**
	 * @see AbstractCheck#initParameters(SelfCheckContext)
	 */
	protected void initParameters(SelfCheckContext context) 
		throws InvalidCheckParameterException {

		// In all cases the host attribute is read from the main instance
		_host = context.getMainInstance().getHost();
		// The host comes from the main instance in the context and not from the check properties.
		if (_host == null || _host.length() == 0) {
			throw new InvalidCheckParameterException(
					"No hostname attribute doesn't exist in the main instance " + 
					"'" + context.getMainInstance().getName() + "'!");
		}

		// The path is expected to be provided in all the file system checks that use it
		_path = getProperty("Path");
		if (_path == null || _path.length() == 0) {
			throw new InvalidCheckParameterException(
					"The attribute 'Path' " + 
					"isn't provided in the self check customizing document!");
		} 
		// Path could have one or more environment variables so they need to be resolved 
		try {
			// Environment variables are resolved before the trailing-separator test, so a path
			// like "${J2EE_PATH}" gets its separator after expansion.
			_path = parseString(_path, context);
		} catch (EnvironmentVariableNotFoundException exc) {
			throw new InvalidCheckParameterException(
					"The attribute 'Path' " + 
					"contains an environment variable that cannot be found!", exc);
		}
		
		// Make sure that the path of the directory ends with a slash
		if (!_path.endsWith("/") && !_path.endsWith("\\")) {
			// A forward slash is appended even on Windows-style paths, so that getFullFilename()
			// can join path and name by plain concatenation; for example "C:\sap" gives "C:\sap/".
			_path += "/";
		}
		
		// The filename is expected to be provided in all the file system checks that use it
		_filename = getProperty("Filename");
		if (_filename == null || _filename.length() == 0) {
			throw new InvalidCheckParameterException(
					"The attribute 'Filename' " + 
					"isn't provided in the self check customizing document!");
		} 
	}

	/**
	 * @return the name of the file that is looked for. 
	 *  Does not include the path from the host!
	 */
	public String getFilename() {
		return _filename;
	}
	
	/**
	 * @return the host that the provided path can be found 
	 */
	public String getHost() {
		return _host;
	}	
	
	/**
	 * @return the path where the checked remote file is from the host 
	 */
	public String getPath() {
		return _path;
	}
	
	/**
	 * @return the full name for the remote file including path and filename
	 *  (both on host). 
	 */
	public String getFullFilename() {
		// This is valid only after initParameters() has run; before that both parts are null and
		// the result is "nullnull".
		return _path + _filename;
	}

	/**
	 * The name of the host where the directory is  
	 */
	private String _host;
	
	/**
	 * The name of the path that is checked.  
	 */
	private String _path;
	
	/**
	 * The name of the file that is looked for in the checked path. 
	 */
	private String _filename;
}
