package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.ILogStores;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Read-only view of one main instance row with lazy lookups of its components, configstores and
 * logstores.
 */
public class MainInstanceImpl implements com.sap.sup.admin.landscape.api.IMainInstance
{
	private long   m_mainInstance_key;
	private String m_mainInstance_host;
	private String m_mainInstance_name;	
	private String m_mainInstance_path;
	/** the configstores id; <code>0</code> if there is no configstores */
	private long   m_mainInstance_css;
	/** the logstores id; <code>0</code> if there is no logstores */	
	private long   m_mainInstance_lss;

public MainInstanceImpl(long   a_mainInstance_key, 
                        String a_mainInstance_host, 
                        String a_mainInstance_name,
                        String a_mainInstance_path,
                        long   a_mainInstance_css,
                        long   a_mainInstance_lss)
{
	super();
	m_mainInstance_key   =	a_mainInstance_key;   
	m_mainInstance_host  =	a_mainInstance_host;             	
	m_mainInstance_name  =	a_mainInstance_name;
	m_mainInstance_path  =	a_mainInstance_path;
	m_mainInstance_css   =	a_mainInstance_css;	
	m_mainInstance_lss   =	a_mainInstance_lss;
}

/**
 * Returns the host of the product
 */
public String getHost()
{
	return m_mainInstance_host;
}
/**
 * Returns the name of the mainintance
 */
public String getName()
{
	return m_mainInstance_name;
}

/**
 * Returns the path of the mainintance
 */
public String getPath()
{
	return m_mainInstance_path;
}


/**
 * Returns a collection of component objects.
 */
public Collection getComponents() throws RetrieveException
{
	Vector _vector = new Vector();
  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.MainInstance");
	try 
	{
		// Only components with C_STATUS 'N' are listed; rows in any other status are skipped here
		// and in getComponent.
		ResultSet _rs = DatabaseHandler.query(
										"select C_ID,C_NAME,C_VERSION,CSS_ID,LSS_ID from " 
										+ "BC_WA_CCT_COMP "
										+ "where LPM_ID = ? AND C_STATUS = 'N'", 
										new Object[] { new Long(m_mainInstance_key) });
		// The result is empty, not null, when the main instance has no matching components.
		while(_rs.next())
		{
			IComponent _component = new ComponentImpl(_rs.getLong(1), // the component key
			 												      _rs.getString(2), // the name of the Component
																  _rs.getString(3), // the version of the Component
																  _rs.getLong(4),	// the configstore id    
																  _rs.getLong(5)); 	// the logstore id										   
			_vector.add(_component);
		}
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getComponents():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.MainInstance");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}
	return _vector;
}

/**
 * Returns the component with the given name, or <code>null</code> if there is none.
 */
public IComponent getComponent(String aName) throws RetrieveException
{
	assert(aName != null);
	// The explicit check keeps the null rule when assertions are disabled.
	if(aName == null)
	{
		throw new NullPointerException();
	}

	IComponent _component    = null; 	
  com.sap.util.monitor.jarm.IMonitor monitor = com.sap.util.monitor.jarm.TaskMonitor.getRequestMonitor(
  																					   "Administrator",
  																					   "SUP:ADMIN:AdminConsoleLib.Landscape");
  monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.MainInstance");
	try {
		ResultSet _rs = DatabaseHandler.query(
				"select C_ID,C_NAME,C_VERSION,CSS_ID,LSS_ID from " 
				+ "BC_WA_CCT_COMP "
				+ "where LPM_ID = ? AND C_STATUS = 'N' AND C_NAME = ?", 
				new Object[] { new Long(m_mainInstance_key), aName });
		// Only the first matching row is used; further rows with the same name are ignored without
		// error.
		if (_rs.next()) {
			_component = new ComponentImpl(_rs.getLong(1), // the component key
													   _rs.getString(2), // the logical name of the Component
													   _rs.getString(3), // the version of the Component
													   _rs.getLong(4),	// the configstore id    
													   _rs.getLong(5)); 	// the logstore id										   

		} 
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getComponent(name):", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}
	finally
	{
	  monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.MainInstance");
	  monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
	}
	return _component;	
}
/**
 *  Returns a collection of configstore objects.
 *  @return collection of all configstore objects
 */
public IConfigStores getConfigStores() throws RetrieveException
{
	IConfigStores _configStores  = null;
	// Unlike the component lookups, this method and getLogStores do no monitoring.
	if (m_mainInstance_css == 0)
		return _configStores;
	try {
		ResultSet _rs = DatabaseHandler.query(
				"SELECT CSS_ID,CSS_PATH FROM BC_WA_CCT_CONFSTRS"
				+ " WHERE CSS_ID = ?",
				new Object[] { new Long(m_mainInstance_css) });
		if (_rs.next()) {
			_configStores = new ConfigStoresImpl(_rs.getLong(1), // the configstores key
											_rs.getString(2));  // the path of the configstores
		}
		return _configStores;
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getConfigStores():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}


}
	

/**
 *  Returns a collection of logstore objects.
 *  @return collection of all logstore objects
 */
public ILogStores getLogStores() throws RetrieveException
{
	ILogStores _logStores  = null;
	if (m_mainInstance_lss == 0)
		return _logStores;
	try {
		ResultSet _rs = DatabaseHandler.query(
				"SELECT LSS_ID,LSS_PATH FROM BC_WA_CCT_LOGSTRS"
				+ " WHERE LSS_ID = ?",
				new Object[] { new Long(m_mainInstance_lss) });
		if (_rs.next()) {
			_logStores = new LogStoresImpl(_rs.getLong(1), // the logstores key
											_rs.getString(2));  // the path of the logstores
		}
		return _logStores;
	}
	catch(SQLException ex) 
	{
		Log.error(this, "AdminConsole/AdminConsoleLib", "Error in getLogStores():", ex);
		throw new RetrieveException( "Implementation Exception", ex );
	}

}


}
