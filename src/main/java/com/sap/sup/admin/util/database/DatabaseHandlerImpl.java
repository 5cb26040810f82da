package com.sap.sup.admin.util.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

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
final class DatabaseHandlerImpl {

    /* Data source used by the handler */
    private DataSource _dataSource;
    /**
     * JNDI name of the data source that is looked up once in the constructor.
     */
    private static final String POOLNAME = "jdbc/SAP/BC_WEBADMIN";

    // ------------------------------------------------------ Lifecycle Methods
    
    DatabaseHandlerImpl() throws NamingException {
        // Prepare the context
        Context ctx = new InitialContext();
        // Throws NamingException when the name is not bound; DatabaseHandler catches it and leaves
        // its handler unset.
        _dataSource = (DataSource) ctx.lookup(POOLNAME);
    }

    // ------------------------------------------------------- Public Methods
    public Connection getConnection() throws SQLException {
        return _dataSource.getConnection();
    }

    public void closeConnection(Connection connection) throws SQLException {
        // Guards against double closing and null, so finally blocks can call this without checks
        // of their own.
        if((connection != null) && (!connection.isClosed())) {
            connection.close();
        }
    }
    
    public ResultSet query(String sqlStatement, Object[] data) 
        throws SQLException {
        ReadOnlyResultSet readOnlyResultSet = null;
        Connection connection = getConnection();
        try {
            // The rows are copied before the connection closes, because the driver result set
            // becomes unusable once its connection is closed.
            final ResultSet resultSet = query(connection, sqlStatement, data);
            // Make a cached row set, which is not bound to
            // the connection
            // WARNING: Do not use normal ResultSet ever!
            readOnlyResultSet = new ReadOnlyResultSet(resultSet);
            // The copy holds every row, so the driver's statement and its result set are closed.
            resultSet.getStatement().close();
        } finally {
            // Runs even when the query or the copy throws, so the pooled connection is always
            // released.
            closeConnection(connection);
        }
        return readOnlyResultSet;
    }

    /**
     * Execute a SELECT SQL statement (this methods allows to process a query where no data need to
     * be insert into the statement). For <code>INSERT</code>, <code>UPDATE</code> or <code>DELETE
     * </code>
     * statements, please use <code>execute(String)</code>.
     * 
     * @see #execute(String)
     * @param sqlStatement The SQL statement to executed (with parameter already integrated).
     * @return The accessor to the result.
     * @throws SQLException
     */
    public ResultSet query(String sqlStatement) throws SQLException {
        return query(sqlStatement, null);
    }
        
    
    public ResultSet query(Connection connection, String sqlStatement, 
            Object[] data) throws SQLException {
        assert connection != null : "The database connection cannot be null!";
        assert sqlStatement != null : "The SQL statement cannot be null!";
        
        // Explicit checks still apply when assertions are disabled at runtime.
        if(connection == null) {
            throw new NullPointerException("The database connection cannot be null!");
        }
        if(sqlStatement == null) {
            throw new NullPointerException("The SQL statement cannot be null!");
        }        
        
        // The prepared statement is never closed here; it lives as long as the result set and the
        // connection.
        final PreparedStatement statement = connection.prepareStatement(sqlStatement);
        fillPreparedStatementWithData(statement, data);
        
        return statement.executeQuery();
    }
    
    public ResultSet query(Connection connection, String sqlStatement) 
        throws SQLException {
        return query(connection, sqlStatement, null);        
    }


    public int execute(Connection connection, String sqlStatement, Object[] data) 
            throws SQLException {
        assert connection != null : "The database connection cannot be null!";
        assert sqlStatement != null : "The SQL statement cannot be null!";
        
        if(connection == null) {
            throw new NullPointerException("The database connection cannot be null!");
        }
        if(sqlStatement == null) {
            throw new NullPointerException("The SQL statement cannot be null!");
        }        
        
        final PreparedStatement statement = connection.prepareStatement(sqlStatement);
        try {
            fillPreparedStatementWithData(statement, data);
            
            // Returns the driver's count of affected rows.
            return statement.executeUpdate();        
        } finally {
            statement.close();
        }
    }
    
    /**
     * Execute a SQL statement which update data (INSERT, UPDATE, DELETE) (this methods allows
     * to process a query where no data need to be insert into the statement). 
     * For <code>SELECT</code> statements, please use <code>query(String)</code>.
     * 
     * @see #query(String)
     * @param sqlStatement The SQL statement to executed (with parameter already integrated).
     * @return The number of rows affected.
     * @throws SQLException
     */
    public int execute(String sqlStatement) throws SQLException {
        return execute(sqlStatement, null);
    }


    public int execute(String sqlStatement, Object[] data) 
        throws SQLException {
        final Connection connection = getConnection();
        int res;
        try {
            // The result is held until the connection has been closed in the finally block.
            res = execute(connection, sqlStatement, data);
        } finally {
            closeConnection(connection);
        }
        return res;
    }        

    public int execute(Connection connection, String sqlStatement) 
        throws SQLException {
        return execute(connection, sqlStatement, null);
    }

    
    // ----------------------------------------------------- Private Methods  
    private void fillPreparedStatementWithData(PreparedStatement statement, 
        Object[] data) throws SQLException {
        // Add all parameters.
        if(data != null) {
            // JDBC parameters are 1-based, so data[0] binds the first placeholder; for example,
            // with two values the indexes are 1 and 2. A null array binds nothing, and the number
            // of values must match the number of placeholders.
            for (int i = 0; i < data.length; i++) {
                statement.setObject(i + 1, data[i]);
            }
        }
    }
    
}
