package com.sap.sup.admin.landscape.impl.util;

import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Package-private helper for the CCR config store tables; every method works on a caller-owned
 * connection and never commits, rolls back or closes it.
 */
final class CcrDatabaseHelper {

    /**
     * Delete a CCR config store (and all its children elements and attributes).
     * 
     * @param configStoresId
     *            the config stores id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    static final void deleteConfigStore(final long configStoresId, final Connection connection) throws SQLException {
        // An id of 0 means no config store is attached, so nothing is queried or deleted.
        if (configStoresId != 0) {
            // element, attribute
            final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_CCR_CONFIG_STORE, new Object[] { new Long(
                                                                                                           configStoresId) });
            // Each CS_ID under this CSS_ID has its attributes and elements removed before the
            // config store rows themselves go.
            while (rs.next()) {
                deleteElementAndAttribute(rs.getLong(Constants.COLUMN_CONFIG_STORE_ID), connection);
            }
            rs.getStatement().close();
            // The config store rows are deleted only after their children, so no element or
            // attribute is left pointing at a removed CS_ID.
            DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_CONFIG_STORE, new Object[] { new Long(configStoresId) });
        }
    }

    /**
     * Delete a file import.
     * 
     * @param landscapeName
     *            the landscape name (unique - primary key)
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    static final void deleteFileImport(final String landscapeName, final Connection connection) throws SQLException {
        // Removes every CCT file import row with this landscape name; zero matching rows is not an
        // error.
        DatabaseHandler.execute(connection, Constants.DB_DEL_CCT_FILE_IMPORT, new Object[] { landscapeName });
    }

    /**
     * Purge a CCR config store (and all its children elements and attributes).
     * 
     * @param configStoresId
     *            the config stores id
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    static final void purgeConfigStores(final long configStoresId, final Date date, final Connection connection)
            throws SQLException {
        // Purging keeps the config store rows and removes only dated children, so unlike deletion
        // no config store row is deleted here.
        if (configStoresId != 0) {
            final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_CCR_CONFIG_STORE, new Object[] { new Long(
                                                                                                           configStoresId) });
            while (rs.next()) {
                // Rows are purged per CS_ID; a CSS_ID with no config stores does nothing.
                purgeElementAndAttribute(rs.getLong(Constants.COLUMN_CONFIG_STORE_ID), date, connection);
            }
            rs.getStatement().close();
        }
    }

    /**
     * Delete attributes and elements that are defined in a config store id.
     * 
     * @param configStoreId
     *            the config store id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteElementAndAttribute(final long configStoreId, final Connection connection)
            throws SQLException {
        // attributes
        DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_ATTRIBUTE, new Object[] { new Long(configStoreId) });

        // elements
        DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_ELEMENT, new Object[] { new Long(configStoreId) });
    }

    /**
     * Purge attributes and elements that are defined in a config store id.
     * 
     * @param configStoreId
     *            the config store id
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void purgeElementAndAttribute(final long configStoreId, final Date date, final Connection connection)
            throws SQLException {
        // attributes
        DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_ATTRIBUTE_DATE, new Object[] { new Long(configStoreId),
                                                                                               new Long(date.getTime()) });

        // elements
        DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_ELEMENT_DATE, new Object[] { new Long(configStoreId),
                                                                                              new Long(date.getTime()) });
    }

}
