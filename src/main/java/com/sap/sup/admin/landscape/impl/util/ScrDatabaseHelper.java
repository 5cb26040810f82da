/*
 * Removes software-change rows and their line rows from the database, either all of them for one
 * config store or only those dated up to a cutoff, and removes file-import rows for a landscape.
 * Both per-store methods first read the store's SCIDs and handle the line rows for each one. Only
 * after that do they close the query and delete from the change table, so the line rows are
 * handled while their change IDs can still be found.
 */
package com.sap.sup.admin.landscape.impl.util;

import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

final class ScrDatabaseHelper {

    /**
     * A store ID of 0 is taken to mean no store, and the call then does nothing.
     */
    static final void deleteSoftwareChange(long configStoresId, Connection connection) throws SQLException {
		if ( configStoresId != 0 ) {
	    	ResultSet resultSet = DatabaseHandler.query(connection, "SELECT SCID FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ?", new Object[] { new Long(configStoresId) });
	    	while( resultSet.next() ) {
	    		String softwareChangeId = resultSet.getString("SCID");
	    		deleteLine(softwareChangeId, connection);
	    	}
	    	// The statement behind the result set is closed only after every row has been read,
	    	// because the loop still needs the open cursor.
	    	resultSet.getStatement().close();
	
	    	DatabaseHandler.execute(connection, "DELETE FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ?", new Object[] { new Long(configStoresId) });
		}
    }    

    static final void deleteFileImport(String landscapeName, Connection connection) throws SQLException {
    	DatabaseHandler.execute(connection, "DELETE FROM BC_WA_SCR_FILE_IMP WHERE L_NAME = ?", new Object[] { landscapeName });
    }

    /**
     * Every SCID of the store is visited, not only old ones, because each line row is filtered by
     * its own DATETIME. The cutoff is compared as epoch milliseconds and includes equal values: a
     * date of 1000 ms removes rows stamped 1000 and keeps rows stamped 1001.
     */
    static final void purgeSoftwareChange(long configStoresId, Date date, Connection connection) throws SQLException {
		if ( configStoresId != 0 ) {
	    	ResultSet resultSet = DatabaseHandler.query(connection, "SELECT SCID FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ?", new Object[] { new Long(configStoresId) });
	    	while( resultSet.next() ) {
	    		String softwareChangeId = resultSet.getString("SCID");
	    		purgeLine(softwareChangeId, date, connection);
	    	}
	    	resultSet.getStatement().close();
	
	    	DatabaseHandler.execute(connection, "DELETE FROM BC_WA_SCR_SWCHANGE WHERE CSS_ID = ? AND DATETIME <= ?", new Object[] { new Long(configStoresId), new Long(date.getTime()) });
		}
    }    
    
    private final static void purgeLine(String softwareChangeId, Date date, Connection connection) throws SQLException {
    	DatabaseHandler.execute(connection, "DELETE FROM BC_WA_SCR_LINE WHERE SCID = ? AND DATETIME <= ?", new Object[] { softwareChangeId, new Long(date.getTime()) });
    }
    
    private final static void deleteLine(String softwareChangeId, Connection connection) throws SQLException {
    	DatabaseHandler.execute(connection, "DELETE FROM BC_WA_SCR_LINE WHERE SCID = ?", new Object[] { softwareChangeId });
    }
    

}
