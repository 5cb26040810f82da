package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IConfigStore;
import com.sap.sup.admin.landscape.api.IXMLDocument;
import com.sap.sup.admin.landscape.exception.InvalidPropertiesFileException;
import com.sap.sup.admin.landscape.exception.InvalidXMLFileException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

/**
 * @see com.sap.sup.admin.landscape.api.IConfigStore
 */
public class ConfigStoreImpl implements IConfigStore
{
	private long m_cs_key;
	private String m_cs_name;
	private String m_cs_type;
	private long m_cs_timestamp;
	private String m_cs_alias;

	public ConfigStoreImpl(long a_cs_key,
																			String a_cs_name,
																			String a_cs_type,
																			long a_cs_timestamp,
																			String a_cs_alias)
	{
		m_cs_key = a_cs_key;
		m_cs_name = a_cs_name;
		m_cs_type = a_cs_type;
		m_cs_timestamp = a_cs_timestamp;
		m_cs_alias = a_cs_alias;
	}

	/**
	 * return the name of configstore
	 * @return String
   */
	public String getName() {
		return m_cs_name;
	}

	/**
	 * return the type of configstore
	 * @return String
	 */
	public String getType() {
		return m_cs_type;
	}

	/**
	 * return the modified(date) of configstore
	 * @return Date
	 */
	public Date getTimeStamp() {
		return (new Date(m_cs_timestamp));
	}

	/**
	 * return the alias of configstore
	 * @return String
	 */
	public String  getAlias() {
		return m_cs_alias;
	}

	/**
	 * return a property derived from the configstore.
	 * looks up A_CHAIN of the element of this configstore whose E_NAME
	 * matches propname; if it contains "value =", the leading "value ="
	 * and the last character are removed.
	 *
	 * @param propname
	 *         the key where the value is looked up
	 * @return Value
	 */
	public String getProperty(String propname)
        throws RetrieveException , InvalidPropertiesFileException {
        assert propname != null;
		String _value = null;

        if(propname == null)
             throw new NullPointerException();

		ResultSet _rs = null;

		try
		{

			// Like getProperties, the type check ignores case, so a type such as "TXT" passes.
			if (m_cs_type.equalsIgnoreCase(CS_TYPE_TXT) || m_cs_type.equalsIgnoreCase(CS_TYPE_PROPERTIES))
			{
				// Only rows where both the attribute and element status are 'N' are read.
				_rs = DatabaseHandler.query("select A_CHAIN from BC_WA_CCT_ATTRIB,BC_WA_CCT_ELEMENT "+
												  "where BC_WA_CCT_ELEMENT.CS_ID = ? and E_NAME = ? and A_STATUS='N' and E_STATUS='N' and "+
                                                  "BC_WA_CCT_ELEMENT.E_ID = BC_WA_CCT_ATTRIB.E_ID",
												  new Object[]{new Long(m_cs_key),propname});

				if (_rs.next())
				{
					_value = _rs.getString(1);

					if (_value != null && _value.indexOf("value =") != -1)
					{
						// Cuts the first 8 characters and the last one: "value = abc;" becomes
						// "abc". This assumes the marker sits at the very start; if it appears
						// later, the wrong characters are removed.
						_value = _value.substring(8,_value.length()-1);
					}
				}

				// Expects at most one matching element; any further rows are ignored when
				// assertions are off.
				assert(!_rs.next());

				// The ResultSet is not closed if an SQLException is thrown before this line.
				_rs.close();
			}
			else
				throw new InvalidPropertiesFileException("ConfigStore is not of type PROPERTIES or TXT.");

		}
		catch (SQLException ex)
		{
			Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getProperty(String propname):", ex);
			throw new RetrieveException("Implementation Exception", ex);
		}
		return _value;
	}

	/**
	 * return all properties of the configstore
	 * @return Properties
	 */
	public Properties getProperties() throws RetrieveException , InvalidPropertiesFileException {
		Properties _properties = new Properties();
		ResultSet _rs = null;
		IMonitor monitor = TaskMonitor.getRequestMonitor("Administrator", "SUP:ADMIN:AdminConsoleLib.Landscape");
		monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.ConfigStore");

		try
		{
			if (m_cs_type.equalsIgnoreCase(CS_TYPE_TXT) || m_cs_type.equalsIgnoreCase(CS_TYPE_PROPERTIES))
			{
				// put all entries from db into the Properties object.
				_rs = DatabaseHandler.query("select E_NAME,A_CHAIN from BC_WA_CCT_ATTRIB,BC_WA_CCT_ELEMENT "+
											"where BC_WA_CCT_ELEMENT.CS_ID = ? and A_STATUS='N' and E_STATUS='N' and "+
											"BC_WA_CCT_ELEMENT.E_ID = BC_WA_CCT_ATTRIB.E_ID",
											new Object[]{new Long(m_cs_key)});

				while (_rs.next())
				{
					String _property = _rs.getString(1);
					String _value = _rs.getString(2);

					// A null chain is stored as "", because Properties rejects null values.
					if (_value != null)
					{
						if (_value.indexOf("value =") != -1)
							_value = _value.substring(8,_value.length()-1);
					}
					else
						_value = "";

					// Rows with a null name are skipped, since Properties rejects null keys. When
					// names repeat, the last row wins.
					if (_property != null)
						_properties.put(_property, _value);
				}

				_rs.close();
			}
			else
				throw new InvalidPropertiesFileException("ConfigStore is not of type PROPERTIES or TXT.");
		}
		catch (SQLException ex)
		{
			Log.error(this , "AdminConsole/AdminConsoleLib", "Error in getProperties().", ex);
			throw new RetrieveException("Implementation Exception", ex);
		}
		finally{
			monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.ConfigStore");
			monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
		}
		return _properties;
	}


	/**
	 * return all properties of the configstore
	 * @return IXMLDocument
	 */
	public IXMLDocument getXMLDocument() throws InvalidXMLFileException
	{
		if (m_cs_type.equalsIgnoreCase(CS_TYPE_XML))
		{
			// The document is built lazily and holds only the key and name; no query runs here.
			return new XMLDocumentImpl(m_cs_key, m_cs_name);
		}
		else
			throw new InvalidXMLFileException("ConfigStore is not of type XML.");
	}
}
