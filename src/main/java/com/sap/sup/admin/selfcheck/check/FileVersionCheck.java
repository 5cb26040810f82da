package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteException;
import com.sap.sup.admin.remote.factory.ProxyFactory;
import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.selfcheck.exception.InvalidCheckParameterException;
import com.sap.sup.admin.util.log.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import org.xml.sax.InputSource;

/**
 * Passes when the remote file is a jar whose manifest main attribute has the expected value,
 * compared ignoring case.
 */
final class FileVersionCheck extends RemoteFileCheck {
	
	/**
	 * @see RemoteFileCheck#RemoteFileCheck(java.util.Properties)
	 */
	public FileVersionCheck(Properties properties) {
		super(properties);
	}
		
	/**
	 * @see AbstractCheck#initParameters(SelfCheckContext)
	 */
	protected void initParameters(SelfCheckContext context) 
		throws InvalidCheckParameterException {

		// Init the parameters that all remote file 
		// checks have in common 
		super.initParameters(context);
		
		// All the file version checks have to use the ManifestPropertyName, 
		// which is used for reading the version from the file
		_manifestPropertyName = getProperty("ManifestPropertyName");
		// Both manifest settings are checked only after the common host, path and filename
		// parameters, so errors in those are reported first.
		if (_manifestPropertyName == null || _manifestPropertyName.length() == 0) {
			throw new InvalidCheckParameterException(
					"The attribute 'ManifestPropertyName' " + 
					"isn't provided in the self check customizing document!");
		}
			
		// All the file version checks have to use the ManifestPropertyValue, 
		// which is used for comparing the version read from the file
		_manifestPropertyValue = getProperty("ManifestPropertyValue");
		if (_manifestPropertyValue == null || _manifestPropertyValue.length() == 0) {
			throw new InvalidCheckParameterException(
					"The attribute 'ManifestPropertyValue' " + 
					"isn't provided in the self check customizing document!");
		}
	}
	
	/**
	 * @see AbstractCheck#processImpl(SelfCheckContext)
	 */
	protected CheckResult processImpl(SelfCheckContext context) {
		IRemoteFile fileHandler = null;
		String foundVersion = null;
		
		try {
			// Get the agent proxy for the host that the check points to
			IAgentProxy agentProxy = ProxyFactory.getProxy(getHost());
			
			// Next step is to create the file handler for the file from 
			// the requested path and get access to the file
			fileHandler = agentProxy.createFileHandler(getFullFilename());

			// Get the manifest information for the file. It can be 
			// accessed through the binary input stream of the file
			InputSource fileInputSource = fileHandler.getBinaryInputStream();
			
			// Convert the input source to a jar stream 
			JarInputStream jarStream = new JarInputStream(fileInputSource.getByteStream());
			// Returns null for a stream that is a jar without a manifest; a stream that is not a
			// zip at all typically fails with IOException instead.
			Manifest manifest = jarStream.getManifest();
			if (manifest == null) {
				return new CheckResult(this, Check.CHECK_FAILED, 
						"The file '" + getFullFilename() + "' isn't a jar or " + 
						"doesn't contain a manifest file!");
			}
					
			// Get the value of the property in the manifest file and check whether
			// it has the expected value
			foundVersion = manifest.getMainAttributes().getValue(getManifestPropertyName());
			if (foundVersion == null) {
				return new CheckResult(this, Check.CHECK_FAILED, 
						"The attribute '" + getManifestPropertyName()  + "' " + 
						"doesn't exist in the manifest.mf file!");
			}

			// A successful match falls through the try and reaches the success result after the
			// catches, with foundVersion set.
			if (!foundVersion.equalsIgnoreCase(getManifestPropertyValue())) {
				return new CheckResult(this, Check.CHECK_FAILED, 
						"Wrong version! " +
						"Found '" + foundVersion + "' instead of '" + 
						getManifestPropertyValue() + "'.");
			}
		}
		catch (RemoteException exc) {
			// Remote and SQL errors are reported to the user as a missing file, and the real cause
			// goes only to the log.
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"A remote exception occurred while processing the check '" + getName() + "'!", exc);
			return new CheckResult(this, Check.CHECK_FAILED, 
					"The filename '" + getFullFilename() + "' doesn't exist!");			
		} 
		catch (SQLException exc) {
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"An SQL exception occurred while processing the check '" + getName() + "'!", exc);
			return new CheckResult(this, Check.CHECK_FAILED, 
					"The filename '" + getFullFilename() + "' doesn't exist!");			
		} 
		catch (IOException exc) {
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"An IO exception occurred while processing the check '" + getName() + "'!", exc);
			return new CheckResult(this, Check.CHECK_FAILED, 
					"The file '" + getFullFilename() + "' doesn't exist or isn't a jar or "+
					"doesn't contain a manifest file!");
		}
		
		return new CheckResult(this, Check.CHECK_SUCCEEDED, 
				"Good version. Found '" + foundVersion + "'.");
	}

	/**
	 * @return the name of the property in the manifest file that contains 
	 *  the actual version of the remote file 
	 */
	public String getManifestPropertyName() {
		return _manifestPropertyName;
	}

	/**
	 * @return the expected version of the remote file that can be found 
	 *  in the manifest as property
	 */
	public String getManifestPropertyValue() {
		return _manifestPropertyValue;
	}

	/**
	 * This property keeps the name of the property from the manifest file 
	 * which contains the actual version of the remote file.  
	 */
	private String _manifestPropertyName;
	
	/**
	 * This property keeps the expected value of the property in the manifest 
	 * that is read from the customizing document.  
	 */
	private String _manifestPropertyValue;
}
