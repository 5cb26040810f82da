/*
 * Inserts one landscape row into LOG_FILE_LNDSCP, either from the caller's values or from fixed
 * literals, without looking up an existing id. Each method opens a connection, logs insert
 * failures instead of throwing them, and closes the connection in a finally block.
 */
package com.sap.sup.admin.logmanager.impl;

import com.sap.sup.admin.logmanager.api.ITestLogFile;
import com.sap.sup.admin.util.database.DatabaseHandler;
import com.sap.sup.admin.util.log.Log;

import java.sql.Connection;
import java.sql.SQLException;

public class TestLogFileImpl
    implements ITestLogFile
{
    public void storeFileList(String s_name, String l_name, String p_name,
        String p_sid, String p_inst_nbr, String mi_name, String c_name,
        String i_id, String hostname, String filename)
    {
        Connection conn = null;

        // Every row this method writes gets the id 1, whatever the inputs are.
        int slp_id = 1;

        try {
            conn = DatabaseHandler.getConnection();

            // The insert names no columns, so the six values must follow the table's column order.
            String _instqry = "insert into LOG_FILE_LNDSCP VALUES(?,?,?,?,?,?)";

            DatabaseHandler.execute(_instqry, new Object[] { s_name, l_name,
                p_name, p_sid, p_inst_nbr, Integer.valueOf(slp_id) });
        } catch (Exception ex) {
            Log.errorT(this,
                "Error in INSERT LANDSCAPE the records in LOG_FILE_LNDSCP():" +
                ex);
        } finally {
            try {
                // This runs on success and on failure, so the connection is released either way,
                // and a close error is only logged.
                DatabaseHandler.closeConnection(conn);
            } catch (SQLException ex) {
                Log.errorT(this,
                    "Error while closing the connection LOG_FILE_LNDSCP record " +
                    ex);
            }
        }
    }

    public void storeFileList() {
        Connection conn = null;

        try {
            conn = DatabaseHandler.getConnection();

            // The last of the six literals is passed as a quoted string.
            String _instqry = "insert into LOG_FILE_LNDSCP VALUES(" +
                "'" + "SOL02" + "'" + "," + "'" + "Land2" + "'" + "," + "'" +
                "Prod2" + "'" + "," + "'" + "EP6" + "'" + "," + "'" + "09876" +
                "'" + "," + "'" + "2" + "'" + ")";

            // Unlike the first method, this call is given the opened connection.
            DatabaseHandler.execute(conn, _instqry);
        } catch (Exception ex) {
            Log.errorT(this,
                "Error in INSERT LANDSCAPE the records in LOG_FILE_LNDSCP():" +
                ex);
        } finally {
            try {
                DatabaseHandler.closeConnection(conn);
            } catch (SQLException ex) {
                Log.errorT(this,
                    "Error while closing the connection LOG_FILE_LNDSCP record " +
                    ex);
            }
        }
    }
}
