/*
 * Represents one element of a stored XML document, identified by its E_ID, with its name and value
 * held in memory. getChildXMLElements queries BC_WA_CCT_ELEMENT for rows whose E_PARENT is this id
 * and produces new XMLElementImpl objects, which can be asked for their own children in turn.
 * getXMLAttributes reads the element's attribute chain from BC_WA_CCT_ATTRIB and turns the
 * key="value" text into Properties through parseProperties.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

public class XMLElementImpl implements IXMLElement    
{

    /**
     * Internal variables
     */
    private long m_e_id = 0;
    private String m_e_name = null;
    private String m_e_value = null;

    /**
     * Constructor
     *  
     */
    public XMLElementImpl(long a_element_id, String a_element_name,
            String a_element_value) {
        m_e_id = a_element_id;
        m_e_name = a_element_name;
        m_e_value = a_element_value;
    }

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLElement#getName()
     */
    public String getName() {
        return m_e_name;
    }

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLElement#getValue()
     */
    public String getValue() {
        return m_e_value;
    }

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLElement#getChildXMLElements()
     */
    public Collection getChildXMLElements() throws RetrieveException {
        Vector _elementList = new Vector();
        IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
        monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.XMLElement");
        try {
            // get the child elements list
            ResultSet _rs = DatabaseHandler
                    .query("select * from BC_WA_CCT_ELEMENT where E_PARENT = ? and E_STATUS='N'",
                            new Object[] { new Long(m_e_id) });
            while (_rs.next()) {
                long _id = _rs.getLong("E_ID");
                String _name = _rs.getString("E_NAME");
                String _value = _rs.getString("E_VALUE");
                // Same filter as for top-level elements: getLong yields 0 for SQL NULL, so rows
                // without an id or name are dropped.
                if (_id != 0 && _name != null) {
                    IXMLElement _xml_element = new XMLElementImpl(_id, _name,
                            _value);
                    _elementList.add(_xml_element);
                }
            }
        } catch (SQLException ex) {
            Log.error(this, "AdminConsole/AdminConsoleLib",
                        "Error in getXMLElements():", ex);
            throw new RetrieveException("Implementation Exception", ex);

        }finally{
            monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.XMLElement");
            monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
        }
        return _elementList;

    }

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLElement#getXMLAttributes()
     */
    public Properties getXMLAttributes() throws RetrieveException {

        // Starts empty so an element with no attribute row returns an empty Properties object.
        Properties _attributes = new Properties();
        try {
            // get the attribute chain of this element
            ResultSet _rs = DatabaseHandler
                    .query("select * from BC_WA_CCT_ATTRIB where E_ID = ? and A_STATUS='N'",
                            new Object[] { new Long(m_e_id) });
            // Only the first matching row is read; further attribute rows for the same element are
            // ignored. A null A_CHAIN reaches parseProperties, which throws NullPointerException.
            if (_rs.next()) {
                String _att_str = _rs.getString("A_CHAIN");

                // parse the attributes into the properties
                _attributes = parseProperties(_att_str);

            }
        } catch (SQLException ex) {
            Log.error(this, "AdminConsole/AdminConsoleLib",
                        "Error in getXMLAttributes():", ex);
            throw new RetrieveException("Implementation Exception", ex);

        }


        return _attributes;

    }

    private Properties parseProperties(String _attributes) {
        assert _attributes != null;
        if (_attributes == null) throw new NullPointerException();
        Properties _prop = new Properties();
        // A chain of only whitespace returns empty Properties.
        if (_attributes == null || _attributes.trim().length() == 0)
            return _prop;
        _attributes = _attributes.trim();
        int end_value_idx;
        // Consumes one key="value" pair per pass until no '=' remains. For a="1" b="x y" the first
        // pass stores a=1 and leaves b="x y"; the second stores b=x y and leaves an empty string.
        while (_attributes.indexOf("=") != -1) {
            // get the first = sign
            int equal_idx = _attributes.indexOf("=");

            // get the first " sign position and last "sign position
            int begin_value_idx = _attributes.indexOf('\"', equal_idx);
            // The value runs to the next quote after the opening one, so a value may contain '='
            // or spaces but not a quote.
            end_value_idx = _attributes.indexOf('\"', begin_value_idx + 1);

            // get key and value of Properties
            String key = _attributes.substring(0, equal_idx);
            // The key is everything before the first '='. Because the remainder is trimmed after
            // each pair, leading spaces are already gone, but spaces before '=' stay in the key.
            String value = _attributes.substring(begin_value_idx + 1,
                    end_value_idx);

            // add the key and value to the Properties
            _prop.setProperty(key, value);

            // cut the first key-value-pair from _attribute
            _attributes = _attributes.substring(end_value_idx + 1).trim();
        }

        return _prop;
    }

}
