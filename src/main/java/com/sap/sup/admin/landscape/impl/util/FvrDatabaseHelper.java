package com.sap.sup.admin.landscape.impl.util;

import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Package-private helper for the FVR config store tables; it uses the caller's connection and
 * never commits or closes it.
 */
final class FvrDatabaseHelper {

    /**
     * Delete a FVR config store (and all its children elements and attributes).
     * 
     * @param configStoresId
     *            the config stores id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    static final void deleteConfigStore(final long configStoresId, final Connection connection) throws SQLException {
        // An id of 0 means no config store, so nothing is queried or deleted.
        if (configStoresId != 0) {
            // element, attribute
            final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_FVR_CONFIG_STORE, new Object[] { new Long(
                                                                                                           configStoresId) });
            // The children of each CS_ID are removed before the config store rows.
            while (rs.next()) {
                deleteElementAndAttribute(rs.getLong(Constants.COLUMN_CONFIG_STORE_ID), connection);
            }
            rs.getStatement().close();

            // The FVR config store rows are deleted only after their elements and attributes.
            DatabaseHandler.execute(connection, Constants.DB_DEL_FVR_CONFIG_STORE, new Object[] { new Long(configStoresId) });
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
        // Removes all FVT file import rows with this landscape name; no matching rows is not an
        // error.
        DatabaseHandler.execute(connection, Constants.DB_DEL_FVT_FILE_IMPORT, new Object[] { landscapeName });
    }

    /**
     * Purge a FVR config store (and all its children elements and attributes).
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
        // A purge keeps the config store rows and only removes dated children.
        if (configStoresId != 0) {
            final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_FVR_CONFIG_STORE, new Object[] { new Long(
                                                                                                           configStoresId) });
            while (rs.next()) {
                // Each CS_ID is purged with the same cutoff; an empty result does nothing.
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
        DatabaseHandler.execute(connection, Constants.DB_DEL_FVR_ATTRIBUTE, new Object[] { new Long(configStoreId) });

        // elements
        DatabaseHandler.execute(connection, Constants.DB_DEL_FVR_ELEMENT, new Object[] { new Long(configStoreId) });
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
        DatabaseHandler.execute(connection, Constants.DB_DEL_FVR_ATTRIBUTE_DATE, new Object[] { new Long(configStoreId),
                                                                                                new Long(date.getTime()) });

        // elements
        DatabaseHandler.execute(connection, Constants.DB_DEL_FVR_ELEMENT_DATE, new Object[] { new Long(configStoreId),
                                                                                               new Long(date.getTime()) });
    }

}
