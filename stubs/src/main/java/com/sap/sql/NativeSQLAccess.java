/*
 * Stand-in for the maker's SQL library (com.sap.sql), which can't be had: native statements
 * are plain JDBC statements, the vendor comes from the connection's metadata.
 */
package com.sap.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Access to a database in its own SQL dialect.
 */
public final class NativeSQLAccess {

    /** Vendor id of Microsoft SQL Server. */
    private static final int VENDOR_MSSQL = 4;

    /** Vendor id of Oracle. */
    private static final int VENDOR_ORACLE = 5;

    /** Vendor id of any other database. */
    private static final int VENDOR_UNKNOWN = 0;

    private NativeSQLAccess() {
    }

    /**
     * @param connection the connection
     * @return a statement that passes its SQL to the database unchanged
     * @throws SQLException if the statement can't be created
     */
    public static Statement createNativeStatement(Connection connection) throws SQLException {
        return connection.createStatement();
    }

    /**
     * @param connection the connection
     * @return the vendor id of the connection's database, from its product name
     */
    public static int getVendorID(Connection connection) {
        final String product;
        try {
            product = connection.getMetaData().getDatabaseProductName();
        } catch(SQLException e) {
            throw new IllegalStateException("Database metadata not readable: " + e.getMessage());
        }
        if(product.startsWith("Microsoft SQL Server")) {
            return VENDOR_MSSQL;
        }
        if(product.startsWith("Oracle")) {
            return VENDOR_ORACLE;
        }
        return VENDOR_UNKNOWN;
    }
}
