/*
 * Holds a logstores key and path and loads that logstores' log stores from the database on
 * request. getAllLogStore queries BC_WA_CCT_LOGSTR by the stored key and wraps each row in a
 * LogStoreImpl, timing the work with a request monitor.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.ILogStore;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Vector;

/**
 * Represents a logstores.
 *
 */
public class LogStoresImpl implements com.sap.sup.admin.landscape.api.ILogStores
{
	/**
	 * Matched against LSS_ID when the log stores are loaded; no getter exposes it.
	 */
	private long   m_logStores_key;
	private String m_logStores_path;

public LogStoresImpl(long   a_logStores_key, 
					 String a_logStores_path)
{
	super();
	m_logStores_key   = a_logStores_key;
	m_logStores_path  = a_logStores_path;
}

/**
 * Returns the path of the logstore
 */
public String getPath()
{
	return m_logStores_path;
}

/**
 * Returns a collection of all logstore objects of this logstores.
 */
public Collection getAllLogStore() throws RetrieveException
{
	// Stays empty, not null, when no row has this LSS_ID.
	Vector _vector = new Vector();
  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.LogStores");
  try 
  {
		ResultSet _rs = DatabaseHandler.query(
					"select LS_ID,LS_NAME from "
				  + "BC_WA_CCT_LOGSTR where LSS_ID = ?", 
					new Object[] { new Long(m_logStores_key) } );
		while(_rs.next())
		{
			ILogStore _logStore = new LogStoreImpl(_rs.getLong(1), // the logstore key
									  				  _rs.getString(2));  // the name of the logStore
			_vector.add(_logStore);
		}
	}
	catch(Exception ex) 
	{
		// Any exception from the query or from reading rows, checked or not, is logged and
		// rethrown as RetrieveException; the finally block still ends the monitor component and
		// request.
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getAllConfigStore():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.LogStores");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}
	return _vector;		
}
}
