/*
 * Handle to one remote file. It exposes the content as SAX InputSource objects, plus size, names,
 * modification time, mode, group and owner, and a close call; the pool name picks the connection.
 */
package com.sap.sup.admin.remote.api;

import com.sap.sup.admin.remote.exception.RemoteException;

import org.xml.sax.InputSource;

public interface IRemoteFile
{
    public InputSource getBinary() throws RemoteException;

    public InputSource getBinaryInputStream() throws RemoteException;

    public int getSize();

    public String getName();

    public String getFullName();

    public String toString();

    public void close();

    public long getLastModified();

    public String getMode();

    public String getGroup();

    public String getOwner();
    
    public void setPoolName(String poolName);
}
