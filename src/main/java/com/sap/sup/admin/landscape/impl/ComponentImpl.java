/*
 * Lazily reads a component's related rows from the landscape database. The constructor only stores
 * keys from an already-read component row, and each getter runs a fresh query through
 * DatabaseHandler on every call, with no caching. getInstances and getInstance look up
 * BC_WA_CCT_INSTANCE rows by component key and bracket the query with a request monitor.
 * getConfigStores and getLogStores follow the stored set keys into their tables without
 * monitoring. Every SQLException is logged and rethrown as RetrieveException with the original as
 * cause.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IComponent;
import com.sap.sup.admin.landscape.api.IConfigStores;
import com.sap.sup.admin.landscape.api.IInstance;
import com.sap.sup.admin.landscape.api.ILogStores;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Implementation.  Represents a component.
 */
public class ComponentImpl implements IComponent{

	/**
	 * Used as C_ID when selecting this component's instance rows.
	 */
	private long m_component_key;                  
	private String m_component_name;                  
	private String m_component_version;               
	/**
	 * Set keys followed by getConfigStores and getLogStores; 0 means no set is assigned.
	 */
	private long m_component_css;                  
	private long m_component_lss;

	public ComponentImpl(long a_component_key, 
								String a_component_name, 
								String a_component_version, 
								long a_component_css, 
								long a_component_lss
							   ){
		m_component_key = a_component_key;      
		m_component_name = a_component_name;   
		m_component_version = a_component_version;
		m_component_css = a_component_css;
		m_component_lss = a_component_lss;
	}

	/**
	 * Return the name of the component.
	 *
	 */
	public String getName(){
		return m_component_name;
	}

	/**
	 * Return the version of the component.
	 *
	 */
	public String getVersion(){
		return m_component_version;
	}

	/**
	 * Return a collection with all the instances that has this component.
	 *
	 */
	public Collection getInstances() throws RetrieveException {
		// Stays empty, not null, when the component has no instance rows.
		Collection _vector = new Vector();

		// Ended in the finally block so the request closes on both success and failure; the
		// component name passed to start and end must match.
		IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Landscape");
		monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Component");

		try{
			ResultSet _rs = DatabaseHandler.query("select I_ID,I_ID2,I_TYPE,CSS_ID,LSS_ID from BC_WA_CCT_INSTANCE WHERE C_ID = ?",
															  new Object[]{new Long(m_component_key)});

			// Columns map by position onto InstanceImpl: I_ID, I_ID2 (the name getInstance
			// matches), I_TYPE, CSS_ID, LSS_ID.
			while( _rs.next()){

				IInstance _instance = new InstanceImpl(_rs.getLong(1), 
																	_rs.getString(2),
																	_rs.getString(3),
																	_rs.getLong(4),
																	_rs.getLong(5)
																   );
				_vector.add(_instance);
 			 }
		}catch (SQLException ex) {
				Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getInstances():" + ex);
				throw new RetrieveException("Implementation Exception", ex);
		}finally{
			monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Component");
			monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
		}
		return _vector;
	}

	/**
	 * Get an instance of this component identified by name
	 *
	 */
	public IInstance getInstance(String aName) throws  RetrieveException {
		assert aName!=null;

		// The assert only fires with assertions enabled; this check throws in every case, before
		// the monitor is started, so no start is left without an end.
		if(aName == null)
			throw new NullPointerException();

		IInstance _instance = null;
		IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Landscape");
		monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Component");

		try{
			ResultSet _rs =  DatabaseHandler.query("select I_ID,I_ID2,I_TYPE,CSS_ID,LSS_ID from BC_WA_CCT_INSTANCE WHERE C_ID = ? and I_ID2 = ?",
														 new Object[]{new Long(m_component_key), aName});

			// Only the first matching row is used; with no match the method returns null instead
			// of throwing.
			if( _rs.next()){  

				_instance = new InstanceImpl(_rs.getLong(1),
														_rs.getString(2),
														_rs.getString(3),
														_rs.getLong(4),
														_rs.getLong(5)
													);
 			 }
		}catch (SQLException ex) {
			Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getInstance(name).", ex);
			throw new RetrieveException("Implementation Exception", ex);
		}finally{
			monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.Component");
			monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
		}
		return _instance;
	}

	/**
	 * Get the ConfigStores representing this component.
	 *
	 */
	public IConfigStores getConfigStores() throws RetrieveException {
		IConfigStores _configStores = null;

		// a key of 0 means no config stores are assigned
		if(m_component_css == 0)
			return _configStores;

		try{
			ResultSet _rs = DatabaseHandler.query("SELECT CSS_ID,CSS_PATH FROM BC_WA_CCT_CONFSTRS WHERE CSS_ID = ?",
															 new Object[]{new Long(m_component_css)});

			// Zero matching rows also yields null, just like a key of 0, so callers must
			// null-check in both cases.
			if(_rs.next()){

				_configStores = new ConfigStoresImpl(_rs.getLong(1),
																 _rs.getString(2));
			}
		}catch (SQLException ex) {
			Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getConfigStores().", ex);
			throw new RetrieveException("Implementation Exception", ex);
		}
		return _configStores;
	}

	/**
	 * Get all the LogStores representing this component.
	 *
	 */
	public ILogStores getLogStores() throws RetrieveException {
		ILogStores _logStores = null;

		// a key of 0 means no log stores are assigned
		if(m_component_lss == 0)
			return _logStores;

		try{

			// Mirrors getConfigStores but with the log-store set table and no monitor.
			ResultSet _rs = DatabaseHandler.query("SELECT LSS_ID,LSS_PATH FROM BC_WA_CCT_LOGSTRS WHERE LSS_ID = ?",
															  new Object[]{new Long(m_component_lss)});

			if(_rs.next()){

				_logStores = new LogStoresImpl(_rs.getLong(1),
															_rs.getString(2)
														  );
			}
		}catch (SQLException ex) {
			Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getLogStores().", ex);
			throw new RetrieveException("Implementation Exception", ex);
		}
		return _logStores;
	}

}
