/*
 * Main method that closes an IRemoteFile only when the reference is non-null, then clears it.
 */
package com.sap.sup.admin.remote.test;

import com.sap.sup.admin.remote.api.IRemoteFile;

public class LocalTest 
{
	public static void main(String[] args)
	{
		IRemoteFile remoteFile = null;
		
    	if (remoteFile != null)
    	{
    		remoteFile.close();
    		remoteFile = null;
    	}
	}
}
