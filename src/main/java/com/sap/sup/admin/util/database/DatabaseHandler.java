/*
 * Wraps every call on one shared DatabaseHandlerImpl in a JARM request monitor named
 * "Administrator" / JARM_DATABASE_HANDLER, so that each database access is timed as its own
 * component. The static block builds that instance once, when the class loads; the impl looks up
 * the JNDI data source at that point. Every public method follows the same order: get the monitor,
 * start a component labelled with the method's signature, delegate, then end the component and the
 * request in a finally block. Because of that finally block, monitoring is closed even when the
 * delegate throws SQLException.
 */
package com.sap.sup.admin.util.database;

import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * <p>
 * This class allows to execute queries (<code>SELECT</code>) and execute statements (<code>
 * INSERT</code>, <code>UPDATE</code>, <code>DELETE</code>) in a database. The results are
 * either a <code>ResultSet</code> (for query) or the number of affected rows (for execute).
 * </p>
 * <p>
 * Please note : You must always close the <code>ResultSet</code> received after executing a SQL
 * statement, to avoid memory leak.
 * </p>
 * <p>
 * This class has to be robust enough to support all kinds of usage. This class will be always
 * in memory, so it must allow concurrent execution of queries, without synchronization.
 * </p>
 */
public class DatabaseHandler {

    /* Shared utility instance */
    public static DatabaseHandlerImpl _databaseHandler;

    // ---------------------------------------------------------- Static Block
    /* Static initializer */
    static {
        try {
            // The constructor performs the JNDI lookup, so a missing data source surfaces here as
            // a NamingException rather than on the first query.
            _databaseHandler = new DatabaseHandlerImpl();
        } catch(NamingException e) {
            // Only NamingException is caught: the failure is logged as fatal, and _databaseHandler
            // keeps its default null value.
            Log.fatal(DatabaseHandler.class, Constants.LOG_CATEGORY,
                "Cannot initialize the database handler!", e);
        }
    }

    // ------------------------------------------------------- Public Methods
    
    /* Disallow instantiation */
    private DatabaseHandler() {
        // Empty
    }
    
    /**
     * Gets a connection from the pool and runs the statement with data bound by position, so
     * data[0] fills the first '?'. It copies the rows into a ReadOnlyResultSet and closes the
     * connection before returning. A null data array binds no parameters.
     */
    public static final ResultSet query(String sqlStatement, Object[] data) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".query(String, Object[])");
        // The return value is computed before the finally block runs, so the monitor ends only
        // after the delegate has returned or thrown.
        try {
            return _databaseHandler.query(sqlStatement, data);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + ".query(String, Object[])");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }

    /**
     * Same as the array variant with null data, so the SQL must contain no placeholders.
     */
    public static final ResultSet query(String sqlStatement) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".query(String)");
        try {
            return _databaseHandler.query(sqlStatement);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + ".query(String)");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }    
        
    /**
     * Runs the query on the caller's connection and returns the driver's live ResultSet; the
     * handler does not copy it. The caller owns the connection, the result set and its statement,
     * and must close them. A null connection or SQL string raises NullPointerException.
     */
    public static final ResultSet query(Connection connection, String sqlStatement,
        Object[] data) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + 
            ".query(Connection, String, Object[])");
        try {
            return _databaseHandler.query(connection, sqlStatement, data);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + 
                ".query(Connection, String, Object[])");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
    
    /**
     * Caller-connection query with no bound parameters; ownership rules are the same as in the
     * three-argument form.
     */
    public static final ResultSet query(Connection connection, String sqlStatement) 
        throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".query(Connection, String)");
        try {
            return _databaseHandler.query(connection, sqlStatement);
        } finally {
            jarmMonitor
                .endComponent(Constants.JARM_DATABASE_HANDLER + ".query(Connection, String)");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
    
    /**
     * Opens a pooled connection and runs the update through a PreparedStatement that is closed
     * afterwards. It returns executeUpdate's affected-row count, for example 3 when a DELETE
     * removes three rows, then closes the connection.
     */
    public static final int execute(String sqlStatement, Object[] data) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + 
            ".execute(String, Object[])");
        try {
            return _databaseHandler.execute(sqlStatement, data);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + 
                ".execute(String, Object[])");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
    
    /**
     * Delegates with null data, so no parameters are bound.
     */
    public static final int execute(String sqlStatement) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".execute(String)");
        try {
            return _databaseHandler.execute(sqlStatement);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + ".execute(String)");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }    

    /**
     * Uses the caller's connection and leaves it open, so commit and autocommit stay under the
     * caller's control. The PreparedStatement is still closed here.
     */
    public static final int execute(Connection connection, String sqlStatement, Object[] data) 
        throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + 
            ".execute(Connection, String, Object[])");
        try {
            return _databaseHandler.execute(connection, sqlStatement, data);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + 
                ".execute(Connection, String, Object[])");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
        
    }
    
    /**
     * Caller-connection update without parameters.
     */
    public static final int execute(Connection connection, String sqlStatement) 
        throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + 
            ".execute(Connection, String)");
        try {
            return _databaseHandler.execute(connection, sqlStatement);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + 
                ".execute(Connection, String)");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
    
    /**
     * Hands out a raw pooled connection that the caller must close; BatchQuery uses this to
     * control autocommit itself.
     */
    public static final Connection getConnection() throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".getConnection()");
        try {
            return _databaseHandler.getConnection();
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + ".getConnection()");
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
    
    /**
     * Closes the connection only if it is non-null and not already closed, so calling it twice or
     * passing null does nothing.
     */
    public static final void closeConnection(Connection connection) throws SQLException {
        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", Constants.JARM_DATABASE_HANDLER);
        jarmMonitor.startComponent(Constants.JARM_DATABASE_HANDLER + ".closeConnection()");
        try {
            _databaseHandler.closeConnection(connection);
        } finally {
            jarmMonitor.endComponent(Constants.JARM_DATABASE_HANDLER + ".closeConnection()");
        
            jarmMonitor.endRequest(Constants.JARM_DATABASE_HANDLER);
        }
    }
}
