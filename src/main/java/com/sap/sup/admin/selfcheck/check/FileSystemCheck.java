package com.sap.sup.admin.selfcheck.check;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.api.IRemoteDir;
import com.sap.sup.admin.remote.api.IRemoteFile;
import com.sap.sup.admin.remote.exception.RemoteException;
import com.sap.sup.admin.remote.factory.ProxyFactory;
import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;
import com.sap.sup.admin.util.log.Log;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Passes when the configured directory on the host contains an entry whose name matches the
 * Filename property, ignoring case.
 */
final class FileSystemCheck extends RemoteFileCheck {
	
	/**
	 * @see RemoteFileCheck#RemoteFileCheck(java.util.Properties)
	 */
	public FileSystemCheck(Properties properties) {
		super(properties);
	}	

	/**
	 * @see AbstractCheck#processImpl(SelfCheckContext)
	 */
	protected CheckResult processImpl(SelfCheckContext context) {
		IRemoteDir rootDir = null;
		
		try {
			// Get the agent proxy for the host that the check points to
			IAgentProxy agentProxy = ProxyFactory.getProxy(getHost());
			
			// Next step is to create the directory handler for the directory 
			// represented by the path property of the check
			rootDir = agentProxy.createDirHandler(getPath());
			
			// List all the files one by one and check whether the 
			// name of any of the files matches the file that is 
			// looked for
			IRemoteFile[] files = rootDir.listFiles();
			// A null list means that the path doesn't exist
			if (files != null) {
				// Only direct entries are compared; subdirectories are not searched.
				for (int i = 0; i < files.length; i++) {
					// Check whether this file has the right name
					if (files[i].getName().equalsIgnoreCase(getFilename())) {
						return new CheckResult(this, Check.CHECK_SUCCEEDED, 
								"The filename '" + getFullFilename() + "' exists.");
					}
				}
			}
		} 
		catch (RemoteException exc) {
			// Remote and SQL errors are only logged, and the check then reports the file as
			// missing, the same result as when it is truly absent.
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"A remote exception occurred while processing the check '" + getName() + "'!", exc);
		} 
		catch (SQLException exc) {
			Log.error(this, "AdminConsole/SelfCheckLib", 
					"An SQL exception occurred while processing the check '" + getName() + "'!", exc);
		}
		
		return new CheckResult(this, Check.CHECK_FAILED, 
				"The filename '" + getFullFilename() + "' doesn't exist!");
	}
}
