/*
 * Creates T_HANDLER once and exercises DatabaseHandler's query and execute, both alone and on a
 * connection it hands out, plus BatchQuery. Results of standalone queries are read after the call
 * returns, and the tests pin their rules: strict getter types, exact-case labels and repeated
 * labels. Tests use separate ID ranges (1–2, 10–11, 20) so each count ignores rows added by the
 * others.
 */
package com.sap.sup.admin.util.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sap.sup.admin.server.AdminConsoleServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database helper and the batch query against the server's Derby database.
 */
class DatabaseHandlerTest {

    @BeforeAll
    static void boot() throws Exception {
        AdminConsoleServer.start();
        // ID is BIGINT, which the getter-type test relies on.
        DatabaseHandler.execute("CREATE TABLE T_HANDLER (ID BIGINT, NAME VARCHAR(20), N INTEGER)");
        // Parameter objects match the column types, Long for ID and Integer for N; execute returns
        // the update count of 1.
        assertEquals(1, DatabaseHandler.execute("INSERT INTO T_HANDLER VALUES (?, ?, ?)",
            new Object[] { new Long(1), "one", new Integer(7) }));
    }

    @Test
    void queryAndExecuteDetachedAndOnConnection() throws Exception {
        // No connection is passed, yet the rows remain readable after query returns.
        final ResultSet detached = DatabaseHandler.query(
            "SELECT ID, NAME, N FROM T_HANDLER WHERE ID = ?", new Object[] { new Long(1) });
        assertTrue(detached.next());
        assertEquals(1L, detached.getLong("ID"));
        assertEquals("one", detached.getString("NAME"));
        assertEquals(7, detached.getInt("N"));
        assertFalse(detached.next());

        // closeConnection sits in finally so the connection is handed back even when an assert
        // fails.
        final Connection connection = DatabaseHandler.getConnection();
        try {
            // Insert and count run on the same connection: IDs below 10 are row 1 from boot and
            // row 2 from here, giving 2.
            DatabaseHandler.execute(connection, "INSERT INTO T_HANDLER VALUES (2, 'two', 2)");
            final ResultSet live = DatabaseHandler.query(connection,
                "SELECT COUNT(*) FROM T_HANDLER WHERE ID < 10");
            assertTrue(live.next());
            assertEquals(2, live.getInt(1));
        } finally {
            DatabaseHandler.closeConnection(connection);
        }
    }

    @Test
    void detachedSetKeepsItsTypeAndNameRules() throws Exception {
        final ResultSet rs = DatabaseHandler.query("SELECT COUNT(*) AS C, MAX(ID) AS M FROM T_HANDLER");
        assertTrue(rs.next());
        // Each access must throw SQLException: getInt on the BIGINT max M, getLong on the count C,
        // and lower-case "c", because labels are matched by exact case.
        assertRefused(rs, "getInt", "M");
        assertRefused(rs, "getLong", "C");
        assertRefused(rs, "getInt", "c");
    }

    @Test
    void repeatedColumnNameKeepsEachValue() throws Exception {
        // Two columns are labelled NAME, and index access must still return each column's own
        // value, "one" and "ONE".
        final ResultSet rs = DatabaseHandler.query(
            "SELECT NAME, UPPER(NAME) AS NAME FROM T_HANDLER WHERE ID = 1");
        assertTrue(rs.next());
        assertEquals("one", rs.getString(1));
        assertEquals("ONE", rs.getString(2));
    }

    @Test
    void repeatedColumnNameKeepsTheLastIndex() throws Exception {
        // NAME fills indexes 1 and 2; N must still be read at index 3 with value 7.
        final ResultSet rs = DatabaseHandler.query("SELECT NAME, NAME, N FROM T_HANDLER WHERE ID = 1");
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(3));
    }

    @Test
    void batchCommitsOnceOrRollsBackWhole() throws Exception {
        // Both inserts are processed as one unit, so rows 10 and 11 are counted.
        final BatchQuery good = new BatchQuery(false);
        good.addQuery("INSERT INTO T_HANDLER VALUES (10, 'b1', 0)");
        good.addQuery("INSERT INTO T_HANDLER VALUES (11, 'b2', 0)");
        good.process();
        assertEquals(2, count("ID >= 10 AND ID < 20"));

        final BatchQuery bad = new BatchQuery(false);
        bad.addQuery("INSERT INTO T_HANDLER VALUES (20, 'b3', 0)");
        // The missing table fails the second statement. process throws, and row 20 from the first
        // statement must not remain.
        bad.addQuery("INSERT INTO NO_SUCH_TABLE VALUES (1)");
        try {
            bad.process();
            fail("the batch must fail");
        } catch(SQLException expected) {
            // the whole batch is rolled back
        }
        assertEquals(0, count("ID >= 20"));
    }

    /**
     * Calls the named ResultSet getter by reflection; invoke wraps the getter's exception in
     * InvocationTargetException, whose cause must be an SQLException.
     */
    private static void assertRefused(ResultSet rs, String getter, String column)
        throws Exception {
        try {
            ResultSet.class.getMethod(getter, new Class[] { String.class })
                .invoke(rs, new Object[] { column });
            fail(getter + "(" + column + ") must be refused");
        } catch(java.lang.reflect.InvocationTargetException e) {
            assertTrue(e.getCause() instanceof SQLException);
        }
    }

    private static int count(String where) throws SQLException {
        // The WHERE text is pasted into the SQL. rs.next needs no check, since COUNT(*) returns
        // exactly one row.
        final ResultSet rs = DatabaseHandler.query("SELECT COUNT(*) FROM T_HANDLER WHERE " + where);
        rs.next();
        return rs.getInt(1);
    }
}
