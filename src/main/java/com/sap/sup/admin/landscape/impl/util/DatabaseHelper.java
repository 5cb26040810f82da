package com.sap.sup.admin.landscape.impl.util;

import com.sap.sup.admin.landscape.api.AbstractSolutionLandscapeFactory;
import com.sap.sup.admin.landscape.api.ISolution;
import com.sap.sup.admin.landscape.api.ISystemLandscape;
import com.sap.sup.admin.landscape.exception.DeleteLandscapeException;
import com.sap.sup.admin.landscape.exception.DeleteSolutionException;
import com.sap.sup.admin.landscape.exception.PurgeException;
import com.sap.sup.admin.landscape.exception.RetrieveException;
import com.sap.sup.admin.landscape.factory.SolutionLandscapeFactory;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Helper class for operations in database.
 * 
 */
public final class DatabaseHelper {

    /**
     * Delete a solution in the database.
     * 
     * @param solution
     *            the solution
     * @throws DeleteSolutionException
     *             if any error occurs
     */
    public static final void deleteSolution(final ISolution solution) throws DeleteSolutionException {
        // The outer try turns SQLExceptions from rollback or close into DeleteSolutionException.
        try {
            Connection connection = null;
            try {
                connection = DatabaseHandler.getConnection();
                // All landscape deletes and the solution delete share one transaction, so the
                // solution is removed completely or not at all.
                connection.setAutoCommit(false);

                // landscape(s) attached on the solution
                final Collection landscapes = solution.getSystemLandscapes();
                final Iterator iter = landscapes.iterator();
                while (iter.hasNext()) {
                    final ISystemLandscape landscape = (ISystemLandscape) iter.next();
                    // landscape needs to be removed before
                    deleteLandscape(landscape, connection);
                }

                // delete the solution
                DatabaseHandler.execute(connection, Constants.DB_DEL_SOLUTION, new Object[] { solution.getName() });

                // Commit happens only after all landscapes and the solution row are deleted.
                connection.commit();
            } catch (RetrieveException e) {
                // This exception can only come after the connection was obtained, so no null check
                // is needed before rollback.
                connection.rollback();
                throw new DeleteSolutionException("Cannot delete the solution '" + solution.getName() + "'!", e);
            } catch (DeleteLandscapeException e) {
                connection.rollback();
                throw new DeleteSolutionException("Cannot delete the solution '" + solution.getName() + "'!", e);
            } catch (SQLException e) {
                // the connection is null if it could not be obtained
                if (connection != null) {
                    // Rollback is skipped when getConnection itself failed.
                    connection.rollback();
                }
                throw new DeleteSolutionException("Cannot delete the solution '" + solution.getName() + "'!", e);
            } finally {
                if (connection != null) {
                    // Closing in finally releases the connection on success and on failure; a
                    // failing close is turned into the same exception by the outer catch.
                    connection.close();
                }
            }
        } catch (SQLException e) {
            throw new DeleteSolutionException("Cannot delete the solution '" + solution.getName() + "'!", e);
        }
    }

    /**
     * Purge all data before a specific date.
     * 
     * @param date
     *            the date
     * @throws PurgeException
     *             if any error occurs
     */
    public static final void purge(final Date date) throws PurgeException {
        // The outer try turns SQLExceptions from rollback or close into PurgeException.
        try {
            Connection connection = null;
            try {
                connection = DatabaseHandler.getConnection();
                // The whole purge across all solutions runs in one transaction; any failure rolls
                // back every solution.
                connection.setAutoCommit(false);

                final AbstractSolutionLandscapeFactory factory = SolutionLandscapeFactory.newInstance();

                // get all solutions
                final Collection solutions = factory.getAllSolutions();
                final Iterator iter = solutions.iterator();
                while (iter.hasNext()) {
                    final ISolution solution = (ISolution) iter.next();
                    purgeSolution(solution, date, connection);
                }

                // Committed only after every solution has been purged.
                connection.commit();
            } catch (SQLException e) {
                // the connection is null if it could not be obtained
                if (connection != null) {
                    connection.rollback();
                }
                throw new PurgeException("The purge failed!", e);
            } catch (RetrieveException e) {
                // Retrieval happens after the connection was obtained, so it is not null here.
                connection.rollback();
                throw new PurgeException("The purge failed!", e);
            } catch (PurgeException e) {
                // A later solution failed: the solutions purged before it are rolled back too.
                connection.rollback();
                throw e;
            } finally {
                // The connection is closed on every path; a close failure surfaces as
                // PurgeException.
                if (connection != null) {
                    connection.close();
                }
            }
        } catch (SQLException e) {
            throw new PurgeException("The purge failed!", e);
        }
    }

    /**
     * Delete a landscape in the database.
     * 
     * @param landscape
     *            the landscape
     * @throws DeleteLandscapeException
     *             if any error occurs
     */
    public static final void deleteLandscape(final ISystemLandscape landscape) throws DeleteLandscapeException {
        // The outer try turns SQLExceptions from rollback or close into DeleteLandscapeException.
        try {
            Connection connection = null;
            try {
                connection = DatabaseHandler.getConnection();
                connection.setAutoCommit(false);
                // Runs the shared deletion on a private transaction; when called from
                // deleteSolution the caller's transaction is used instead.
                deleteLandscape(landscape, connection);
                connection.commit();
            } catch (SQLException e) {
                // the connection is null if it could not be obtained
                if (connection != null) {
                    // Rollback is skipped when no connection was obtained.
                    connection.rollback();
                }
                throw new DeleteLandscapeException("Cannot delete the landscape '" + landscape.getName() + "'!", e);
            } finally {
                if (connection != null) {
                    // The connection is closed whether the delete succeeded or not.
                    connection.close();
                }
            }
        } catch (SQLException e) {
            throw new DeleteLandscapeException("Cannot delete the landscape '" + landscape.getName() + "'!", e);
        }
    }

    /**
     * Purge database by solution.
     * 
     * @param solution
     *            the solution
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws PurgeException
     *             if any error occurs
     * @throws SQLException
     *             the sQL exception
     */
    private static final void purgeSolution(final ISolution solution, final Date date, final Connection connection)
            throws PurgeException, SQLException {
        // A failure to read the solution's landscapes is reported as a purge failure for that
        // solution.
        try {
            // landscapes
            final Collection landscapes = solution.getSystemLandscapes();
            final Iterator iter = landscapes.iterator();
            while (iter.hasNext()) {
                final ISystemLandscape landscape = (ISystemLandscape) iter.next();
                // Landscapes are purged one by one on the shared connection; nothing is committed
                // here.
                purgeLandscape(landscape, date, connection);
            }
        } catch (RetrieveException e) {
            throw new PurgeException("Cannot purge the solution '" + solution.getName() + "'!", e);
        }
    }

    /**
     * Delete a landscape.
     * 
     * @param landscape
     *            the landscape
     * @param connection
     *            the connection
     * @throws DeleteLandscapeException
     *             if any error occurs
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteLandscape(final ISystemLandscape landscape, final Connection connection)
            throws DeleteLandscapeException, SQLException {
        // The landscape rows are read first because their ids are needed to reach the components
        // and stores before the rows are deleted.
        final ResultSet rsLandscape = DatabaseHandler.query(connection, Constants.DB_GET_LANDSCAPE,
                new Object[] { landscape.getName() });

        // landscape
        while (rsLandscape.next()) {
            // component
            deleteComponent(rsLandscape.getLong(Constants.COLUMN_LANDSCAPE_ID), connection);

            // config store
            deleteConfigStores(rsLandscape.getLong(Constants.COLUMN_CONFIG_STORES_ID), connection);

            // log store
            deleteLogStores(rsLandscape.getLong(Constants.COLUMN_LOG_STORES_ID), connection);
        }
        // Closing the statement closes its result set too.
        rsLandscape.getStatement().close();

        // The landscape rows are deleted only after their components and stores.
        DatabaseHandler.execute(connection, Constants.DB_DEL_LANDSCAPE, new Object[] { landscape.getName() });

        // file import
        CcrDatabaseHelper.deleteFileImport(landscape.getName(), connection);
        // File imports are keyed by landscape name and are removed for the CCR, FVR and SCR tables
        // alike.
        FvrDatabaseHelper.deleteFileImport(landscape.getName(), connection);
        ScrDatabaseHelper.deleteFileImport(landscape.getName(), connection);
    }

    /**
     * Purge database by landscape.
     * 
     * @param landscape
     *            the landscape
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws PurgeException
     *             if any error occurs
     * @throws SQLException
     *             the sQL exception
     */
    private static final void purgeLandscape(final ISystemLandscape landscape, final Date date, final Connection connection)
            throws PurgeException, SQLException {
        // Purging keeps the landscape rows and only removes dated data below them.
        final ResultSet rsLandscape = DatabaseHandler.query(connection, Constants.DB_GET_LANDSCAPE,
                new Object[] { landscape.getName() });

        // landscape
        while (rsLandscape.next()) {
            // components
            purgeComponent(rsLandscape.getLong(Constants.COLUMN_LANDSCAPE_ID), date, connection);

            // config stores
            purgeConfigStores(rsLandscape.getLong(Constants.COLUMN_CONFIG_STORES_ID), date, connection);
        }
        rsLandscape.getStatement().close();
    }

    /**
     * Purge a component.
     * 
     * @param landscapeId
     *            the landscape id
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void purgeComponent(final long landscapeId, final Date date, final Connection connection)
            throws SQLException {
        // Instances and config stores are purged for each component before the dated component
        // rows themselves go.
        final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_COMPONENT, new Object[] { new Long(landscapeId) });
        while (rs.next()) {
            // instance
            purgeInstance(rs.getLong(Constants.COLUMN_COMPONENT_ID), date, connection);

            // config store
            purgeConfigStores(rs.getLong(Constants.COLUMN_CONFIG_STORES_ID), date, connection);
        }
        rs.getStatement().close();

        // Only components dated at or before the purge date with mod other than 'I' are removed;
        // the rest stay.
        DatabaseHandler.execute(connection, Constants.DB_DEL_COMPONENT_DATE, new Object[] { new Long(landscapeId),
                                                                                            new Long(date.getTime()) });
    }

    /**
     * Purge an instance.
     * 
     * @param componentId
     *            the component id
     * @param date
     *            the date
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void purgeInstance(final long componentId, final Date date, final Connection connection)
            throws SQLException {
        // Instances are never deleted by a purge, only their config stores are purged.
        final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_INSTANCE, new Object[] { new Long(componentId) });
        while (rs.next()) {
            // config store
            purgeConfigStores(rs.getLong(Constants.COLUMN_CONFIG_STORES_ID), date, connection);
        }
        rs.getStatement().close();
    }

    /**
     * Purge a config store.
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
    private static final void purgeConfigStores(final long configStoresId, final Date date, final Connection connection)
            throws SQLException {
        // A CSS_ID of 0 means no config stores; the CCR and FVR helpers check this again
        // themselves.
        if (configStoresId != 0) {
            CcrDatabaseHelper.purgeConfigStores(configStoresId, date, connection);
            FvrDatabaseHelper.purgeConfigStores(configStoresId, date, connection);
            // SCR software changes hang on the same CSS_ID and are purged together with the config
            // stores.
            ScrDatabaseHelper.purgeSoftwareChange(configStoresId, date, connection);
        }
    }

    /**
     * Delete a component.
     * 
     * @param landscapeId
     *            the landscape id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteComponent(final long landscapeId, final Connection connection) throws SQLException {
        // Child instances and stores of every component are deleted before the component rows.
        final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_COMPONENT, new Object[] { new Long(landscapeId) });
        while (rs.next()) {
            // instance
            deleteInstance(rs.getLong(Constants.COLUMN_COMPONENT_ID), connection);

            // config store
            deleteConfigStores(rs.getLong(Constants.COLUMN_CONFIG_STORES_ID), connection);

            // log store
            deleteLogStores(rs.getLong(Constants.COLUMN_LOG_STORES_ID), connection);
        }
        rs.getStatement().close();

        // All components of the landscape are removed after their children.
        DatabaseHandler.execute(connection, Constants.DB_DEL_COMPONENT, new Object[] { new Long(landscapeId) });
    }

    /**
     * Delete an instance.
     * 
     * @param componentId
     *            the component id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteInstance(final long componentId, final Connection connection) throws SQLException {
        // Stores of every instance are deleted before the instance rows.
        final ResultSet rs = DatabaseHandler.query(connection, Constants.DB_GET_INSTANCE, new Object[] { new Long(componentId) });
        while (rs.next()) {
            // config store
            deleteConfigStores(rs.getLong(Constants.COLUMN_CONFIG_STORES_ID), connection);

            // log store
            deleteLogStores(rs.getLong(Constants.COLUMN_LOG_STORES_ID), connection);
        }
        rs.getStatement().close();

        // All instances of the component are removed after their stores.
        DatabaseHandler.execute(connection, Constants.DB_DEL_INSTANCE, new Object[] { new Long(componentId) });
    }

    /**
     * Delete a config store.
     * 
     * @param configStoresId
     *            the config stores id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteConfigStores(final long configStoresId, final Connection connection) throws SQLException {
        // A CSS_ID of 0 means no config stores are attached, so nothing is deleted.
        if (configStoresId != 0) {
            CcrDatabaseHelper.deleteConfigStore(configStoresId, connection);
            FvrDatabaseHelper.deleteConfigStore(configStoresId, connection);
            ScrDatabaseHelper.deleteSoftwareChange(configStoresId, connection);

            // The config stores row is deleted last, after the CCR, FVR and SCR data under it.
            DatabaseHandler.execute(connection, Constants.DB_DEL_CONFIG_STORES, new Object[] { new Long(configStoresId) });
        }
    }

    /**
     * Delete a log store.
     * 
     * @param logStoresId
     *            the log stores id
     * @param connection
     *            the connection
     * @throws SQLException
     *             the sQL exception
     */
    private static final void deleteLogStores(final long logStoresId, final Connection connection) throws SQLException {
        // An LSS_ID of 0 means no log stores are attached.
        if (logStoresId != 0) {
            // The log store rows are deleted before the log stores row that groups them.
            DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_LOG_STORE, new Object[] { new Long(logStoresId) });
            DatabaseHandler.execute(connection, Constants.DB_DEL_CCR_LOG_STORES, new Object[] { new Long(logStoresId) });
        }
    }

}
