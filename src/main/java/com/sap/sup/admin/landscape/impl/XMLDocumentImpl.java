/*
 * Gives access to a stored XML document whose elements are rows of BC_WA_CCT_ELEMENT linked by
 * CS_ID. getXMLElements returns only the top-level elements as XMLElementImpl objects. Each of
 * those fetches its own children by element id, so the tree is walked lazily, one level per call.
 */
package com.sap.sup.admin.landscape.impl;

import com.sap.sup.admin.landscape.api.IXMLDocument;
import com.sap.sup.admin.landscape.api.IXMLElement;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class XMLDocumentImpl implements IXMLDocument{
  
    /**
     * Internal variables
     */
    private long m_cs_key = 0;
    private String m_filename = null;

    /**
     * Constructor
     *  
     */
    public XMLDocumentImpl( long a_cs_key, String aFilename) {
        m_cs_key = a_cs_key;
        m_filename = aFilename;
    }

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLDocument#getFileName()
     */
    public String getFileName() {
        return m_filename;
    }    

    /**
     * @see com.sap.sup.admin.landscape.api.IXMLDocument#getXMLElements()
     */
    public Collection getXMLElements() throws RetrieveException {
        Vector _elementList = new Vector();
        // The monitor wraps only the query and row loop; the finally block ends the component and
        // then the request even on an SQL error.
        IMonitor monitor=TaskMonitor.getRequestMonitor("Administrator","SUP:ADMIN:AdminConsoleLib.Landscape");
        monitor.startComponent("SUP:ADMIN:AdminConsoleLib.Landscape.XMLDocument");
        try {
            // get the first elements list
            ResultSet _rs = DatabaseHandler
                    .query("select * from BC_WA_CCT_ELEMENT where CS_ID = ? and E_STATUS='N' and E_PARENT IS NULL",
                            new Object[] { new Long(m_cs_key) });
            while (_rs.next()) {
                long _id = _rs.getLong("E_ID");
                String _name = _rs.getString("E_NAME");
                String _value = _rs.getString("E_VALUE");
                // JDBC getLong returns 0 for SQL NULL, so rows with no id or no name are skipped
                // rather than turned into elements.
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
            monitor.endComponent("SUP:ADMIN:AdminConsoleLib.Landscape.XMLDocument");
            monitor.endRequest("SUP:ADMIN:AdminConsoleLib.Landscape");
        }


        // Returned after finally has closed the monitor; an empty list means no top-level rows
        // with status 'N' exist for the key.
        return _elementList;

    }


}
