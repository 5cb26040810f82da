package com.sap.sup.admin.util.database;

import com.sap.sup.admin.util.log.Log;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class process a BatchQuery and allows to except un update all then one to decrease the costly time access of the database.
 * The batch query will be processed with autocommit or one commit respectively a rollback.
 * To process a batch query a collection of sql statement are added and then will be processed into the database.
 */
public final class BatchQuery {

    /**
     * When true each statement is committed by the driver as it runs; when false the whole batch
     * is committed once or rolled back as a unit.
     */
    private boolean _commitOnEachQuery = true;
    /**
     * Holds raw SQL strings in the order they were added; process() sends them in that same order
     * and never clears the list, so calling it again replays every statement.
     */
    private final List _sqlBatch;

    // ------------------------------------------------------- Public Methods
    public BatchQuery() throws SQLException {
        _sqlBatch = new ArrayList(100);
    }

    public BatchQuery(boolean commitOnEachQuery) throws SQLException {
        this();
        _commitOnEachQuery = commitOnEachQuery;
    }

    /**
     * No check is made here; a null or malformed string only fails later, inside process().
     */
    public void addQuery(String query) {
        _sqlBatch.add(query);
    }

    public void process() throws SQLException {

        final IMonitor jarmMonitor = TaskMonitor
            .getRequestMonitor("Administrator", "SUP:ADMIN:DatabaseLib.BatchQuery");
        jarmMonitor.startComponent("SUP:ADMIN:DatabaseLib.BatchQuery.process");

        // An empty batch opens no connection and logs nothing; it only ends the monitor components
        // started above.
        if(_sqlBatch.size() > 0) {

            Statement batchStatement = null;
            long time = -1;

            if(Log.beInfoT(this)) {
                Log.infoT(this, "Start a batch execution with " + _sqlBatch.size()
                    + " request(s).");
                // The start time is taken only when info tracing is on; otherwise it stays -1 and
                // the elapsed time logged in the finally block is meaningless.
                time = System.currentTimeMillis();
            }

            // The connection is opened outside the try, so if obtaining it fails there is nothing
            // to close or roll back.
            final Connection connection = DatabaseHandler.getConnection();
            try {

                // Set commit mode. If commit mode is false, changes are flushed at the end of the process (on commit or
                // rollback)
                connection.setAutoCommit(_commitOnEachQuery);

                // Execute all update
                batchStatement = connection.createStatement();

                // Every statement is queued before any is sent, so a batch that fails part way
                // fails before a commit is issued.
                final Iterator queries = _sqlBatch.iterator();
                while(queries.hasNext()) {
                    batchStatement.addBatch((String) queries.next());
                }

                // Process all updates
                batchStatement.executeBatch();

                // If commit mode is 'oneCommit', commit all changes
                if(!_commitOnEachQuery) {
                    connection.commit();
                }

                if(Log.beInfo(Constants.LOG_CATEGORY)) {
                    Log.infoT(this, "Start a batch execution with " + _sqlBatch.size()
                        + "request(s).");
                }

            } catch(UnsupportedOperationException uie) {
                // A driver without batch support ends up here, and the same statement object is
                // reused to run each query on its own.
                Log.warning(this, Constants.LOG_CATEGORY,
                    "Batch processing not supported by this JDBC driver! Execute SQL statement"
                        + " one after the other.");
                // Process the statement one after the other
                processOneByOne(connection, batchStatement);
            } catch(SQLException e) {
                if(Log.beError(Constants.LOG_CATEGORY)) {
                    Log.error(this, Constants.LOG_CATEGORY, MessageFormat.format(
                        "Error while executing a query ({0})", new Object[] { e.getMessage() }));
                }
                // Only the single-commit mode can be undone; with autocommit, statements that
                // already ran stay in the database.
                if(!_commitOnEachQuery) {
                    // If commit mode is 'onCommitOnly', rollback all changes
                    connection.rollback();
                }
                // The original exception is rethrown after logging and rollback so the caller
                // still sees the failure.
                throw e;
            } finally {
                // Closing in finally releases the statement and returns the connection even when
                // the batch or the rollback throws.
                if(batchStatement != null) {
                    batchStatement.close();
                }
                connection.close();
                if(Log.beInfoT(this)) {
                    Log.infoT(this, "Batch execution ended in "
                        + (System.currentTimeMillis() - time) + " ms.");
                }
                // The monitor components are ended here for a batch that was not empty.
                jarmMonitor.endComponent("SUP:ADMIN:DatabaseLib.BatchQuery.process");
                jarmMonitor.endRequest("SUP:ADMIN:DatabaseLib.BatchQuery");
            }
        } else {
            jarmMonitor.endComponent("SUP:ADMIN:DatabaseLib.BatchQuery.process");
            jarmMonitor.endRequest("SUP:ADMIN:DatabaseLib.BatchQuery");
        }
    }

    // ----------------------------------------------------- Private Methods
    private void processOneByOne(final Connection connection, final Statement batchStatement)
        throws SQLException {
        // Holds the statement currently running so that the error log names the query that failed,
        // not just the driver message.
        String query = "";
        try {
            for(Iterator it = _sqlBatch.iterator(); it.hasNext();) {
                query = (String) it.next();
                // Statements run strictly in insertion order and the loop stops at the first
                // failure.
                batchStatement.execute(query);
            }
            if(!_commitOnEachQuery) {
                connection.commit();
            }
        } catch(SQLException e) {
            if(Log.beError(Constants.LOG_CATEGORY)) {
                Log.error(this, Constants.LOG_CATEGORY, MessageFormat.format(
                    "Error while executing a query ({0})", new Object[] { query }));
            }
            // The rollback covers every statement this loop already ran, but only in single-commit
            // mode.
            if(!_commitOnEachQuery) {
                connection.rollback();
            }
            throw e;
        }
    }

}
