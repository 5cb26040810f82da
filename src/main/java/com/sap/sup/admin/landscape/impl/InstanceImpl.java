package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.ILogStores;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read-only view of one instance row; the configstores and logstores are looked up by id on each
 * call, never cached.
 */
public class InstanceImpl implements com.sap.sup.admin.landscape.api.IInstance
{
	private long   m_instance_key;
	private String m_instance_nodeid;
	private String m_instance_type;
	/** the configstores id; <code>0</code> if there is no configstores */
	private long   m_instance_css;
	/** the logstores id; <code>0</code> if there is no logstores */
	private long   m_instance_lss;

public InstanceImpl(long    a_instance_key, 
						  String  a_instance_nodeid, 
						  String  a_instance_type,
						  long    a_instance_css,
						  long    a_instance_lss)
{
	super();
	m_instance_key     = a_instance_key;
	m_instance_nodeid  = a_instance_nodeid;
	m_instance_type    = a_instance_type;
	m_instance_css     = a_instance_css;
	m_instance_lss     = a_instance_lss;
}
/**
 *  Returns the nodeid of the instance. (e.g. server0)
 *  @return the node id of the instance.
 */
public String getNodeid()
{
	return m_instance_nodeid;
}

/**
 *  Returns the type of the instance (Java|Proxy|Cache). 
 *  @return the type of the instance
 */
public String getType()
{
	return m_instance_type;
}

/**
 *  Returns the configstore with the given alias.
 *  @return the configstore, or <code>null</code> if there is none
 */
public IConfigStore getConfigStoreForAlias(String alias) throws RetrieveException 
{
	// The explicit check also covers runs with assertions disabled, so a null alias always fails
	// fast before any query.
	assert(alias != null);
	if(alias == null)
	{
		throw new NullPointerException();
	}

	IConfigStore _configStore    = null; 	
	try {
		// Only this instance's configstores are searched, so the same alias under another
		// configstores is never returned.
		ResultSet _rs = DatabaseHandler.query(
				"select CS_ID,CS_NAME,CS_TYPE,CS_DATE,CS_ALIAS from "
				+ "BC_WA_CCT_CONFSTR where CSS_ID = ? and CS_ALIAS = ?",
				new Object[] { new Long(m_instance_css), alias });
		// If several rows share the alias, the last row read wins; with no row the result stays
		// null.
		while (_rs.next()) 
		{
			_configStore = new ConfigStoreImpl(_rs.getLong(1), // the configstore key
											   _rs.getString(2),  // the name of the configstore
											   _rs.getString(3),  // the type of the configstore
											   _rs.getLong(4), // the date of the configstore
											   _rs.getString(5));  // the alias of the configstore
		}
		return _configStore;
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getAllConfigStore().", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
}

/**
 *  Returns a collection of configstore objects.
 *  @return collection of all configstore objects
 */
public IConfigStores getConfigStores() throws RetrieveException 
{
	IConfigStores _configStores  = null;
	// A 0 id means the instance has no configstores; null is returned and no monitor is started,
	// so no endRequest is issued.
	if (m_instance_css == 0)
		return _configStores;

  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  // Started before the try so the finally block always ends both the component and the request,
  // even on a RetrieveException.
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Instance");
	try {
		ResultSet _rs = DatabaseHandler.query(
				"SELECT CSS_ID,CSS_PATH FROM BC_WA_CCT_CONFSTRS"
				+ " WHERE CSS_ID = ?",
				new Object[] { new Long(m_instance_css) });
		// CSS_ID is the lookup key, so at most the first row is used; a dangling id yields null.
		if (_rs.next()) 
		{
			_configStores = new ConfigStoresImpl(_rs.getLong(1), // the configstores key
											_rs.getString(2));  // the path of the configstores
		}
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getConfigStores():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Instance");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}
return _configStores;
}
	

/**
 *  Returns a collection of logstore objects.
 *  @return collection of all logstore objects
 */
public ILogStores getLogStores() throws RetrieveException 
{
	ILogStores _logStores  = null;
	// Same 0 sentinel as the configstores; unlike getConfigStores this method does no monitoring.
	if (m_instance_lss == 0)
		return _logStores;
	try {
		ResultSet _rs = DatabaseHandler.query(
				"SELECT LSS_ID,LSS_PATH FROM BC_WA_CCT_LOGSTRS"
				+ " WHERE LSS_ID = ?",
				new Object[] { new Long(m_instance_lss) });
		if (_rs.next()) {
			_logStores = new LogStoresImpl(_rs.getLong(1), // the logstores key
											_rs.getString(2));  // the path of the logstores
		}
		// Null when the logstores id points at no row.
		return _logStores;
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getLogStores():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}


}


}
