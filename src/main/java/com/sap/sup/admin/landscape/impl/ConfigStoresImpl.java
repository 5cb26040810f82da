/*
 * Represents one config-store set, a CSS_ID and its path, as built by
 * ComponentImpl.getConfigStores. getAllConfigStore queries BC_WA_CCT_CONFSTR for every store in
 * the set on each call and wraps each row in a ConfigStoreImpl, which later serves properties or
 * XML for that store.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IConfigStores;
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
 *Implementation. Represents the ConfigStores
 */
public class ConfigStoresImpl implements IConfigStores{

	/**
	 * Used as the CSS_ID filter in getAllConfigStore.
	 */
	private long m_configStores_key;               
	private String m_configStores_path;

	public ConfigStoresImpl(long a_configStores_key, 
							String a_configStores_path
						   ){
		this.m_configStores_key = a_configStores_key;         
		this.m_configStores_path = a_configStores_path;      
	}

	/** 
	 * Returns the path of the configstore
	 * @return String
	 */
	public String getPath(){
		return m_configStores_path;
	}

	/** 
	 * Returns all the configurationstores
	 * @return Collection of ConfigStore
	 */
	public Collection getAllConfigStore() throws RetrieveException {
		Collection _vector = new Vector();
		// Reassigned for each row; every add stores a distinct new object.
		IConfigStore _configStore = null;
		IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Landscape");
		monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.ConfigStores");

		try{

			ResultSet _rs =  DatabaseHandler.query("select CS_ID,CS_NAME,CS_TYPE,CS_DATE,CS_ALIAS from BC_WA_CCT_CONFSTR where CSS_ID = ?",
															 new Object[]{new Long(m_configStores_key)});
			// CS_DATE is read as a long and handed on as the timestamp, which ConfigStoreImpl
			// turns into a Date as milliseconds since the epoch, so 0 gives the epoch itself.
			while (_rs.next()){
				_configStore = new ConfigStoreImpl(_rs.getLong(1),
																	 _rs.getString(2),
																	 _rs.getString(3),
																	 _rs.getLong(4),
																	 _rs.getString(5)
																   );
				_vector.add(_configStore);
			}
		}catch (SQLException ex) {
						// The exception text is folded into the log message here, while the cause
						// still travels inside the RetrieveException.
						Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getAllConfigStore():" + ex);
					throw new RetrieveException("Implementation Exception", ex);
		}finally{
			// Runs after both normal return and exception, matching the start above.
			monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.ConfigStores");
			monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
		}
		return _vector;
	}

}
