/*
 * Stand-in for the maker's SQL library (com.sap.sql), which can't be had: the database's
 * time through plain JDBC.
 */
package com.sap.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Services of the database behind a connection.
 */
public final class DatabaseServices {

    private DatabaseServices() {
    }

    /**
     * Reads the database's CURRENT_TIMESTAMP in this JVM's time zone (the zone of an embedded
     * database), so the result's getTime() is the UTC time in milliseconds.
     * @param connection the connection
     * @return the database's current time
     * @throws SQLException if the time can't be read
     */
    public static Timestamp getUTCTimestamp(Connection connection) throws SQLException {
        final String product = connection.getMetaData().getDatabaseProductName();
        final String query = product.startsWith("Apache Derby")
            ? "VALUES CURRENT_TIMESTAMP" : "SELECT CURRENT_TIMESTAMP";
        final Statement statement = connection.createStatement();
        try {
            final ResultSet rs = statement.executeQuery(query);
            rs.next();
            return rs.getTimestamp(1);
        } finally {
            statement.close();
        }
    }
}
