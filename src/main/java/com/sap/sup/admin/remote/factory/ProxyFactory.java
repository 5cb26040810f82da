/*
 * Turns a host name into a CcmsProxy built from the GWHOST, GWSERV and PROGID columns of the
 * single matching BC_WA_AC_PROXY row. getProxy upper-cases the host and uses isFullyQualifiedHost
 * to choose exact or prefix matching. A fully qualified name with no match gets a second pass on
 * its short name. A missing host or a duplicate raises RemoteInitializationException, and the
 * connection is closed on every path.
 */
package com.sap.sup.admin.remote.factory;

import com.sap.sup.admin.remote.api.IAgentProxy;
import com.sap.sup.admin.remote.exception.RemoteInitializationException;
import com.sap.sup.admin.remote.impl.ccms.CcmsProxy;
import com.sap.sup.admin.util.database.DatabaseHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ProxyFactory {
	
	public static IAgentProxy getProxy(String host) throws SQLException, RemoteInitializationException {
		assert host != null;
		// Repeats the assertion as a real check, so null is rejected even with assertions
		// disabled.
		if (host == null) {
			throw new NullPointerException();
		}
		// This runs before upper-casing, so only the exact lowercase literal is rejected here.
		if ("localhost".equals(host)) {
			throw new UnsupportedOperationException("Not Implemented.");
		}
		host = host.toUpperCase();
		boolean _isHostFullyQualify= isFullyQualifiedHost(host);
		Connection dbConnection = null;
		try {
			dbConnection = DatabaseHandler.getConnection();
			ResultSet rs = DatabaseHandler.query(dbConnection, "SELECT * FROM BC_WA_AC_PROXY");
			int rec = 0;
			String gwHost = null;
			String gwServ = null;
			String progId = null;
			while (rs.next()) {
				String storedHost = rs.getString("HOST");
				if (storedHost == null) {
					continue;
				}
				storedHost = storedHost.toUpperCase();
				// A fully qualified host must equal the stored name. A shorter host also matches a
				// stored name that extends it after a dot, e.g. HOST matches host.domain.com once
				// both are upper-cased.
				if ((_isHostFullyQualify && storedHost.equalsIgnoreCase(host)) || (!_isHostFullyQualify && (storedHost.equalsIgnoreCase(host) || storedHost.startsWith(host + ".")))) {
					gwHost = rs.getString("GWHOST");
					gwServ = rs.getString("GWSERV");
					progId = rs.getString("PROGID");
					// A second matching row aborts the lookup, so rec can only be 0 or 1 after the
					// loop.
					if (rec > 0) {
						throw new RemoteInitializationException("Host "+host+" has been found more than once in your database, please check your configuration");
					}
					rec++;
				}
			}
			if (rec == 1) {
				CcmsProxy ccmsProxy = new CcmsProxy();
				ccmsProxy.initialize(gwHost, gwServ, progId);
				return ccmsProxy;
			}
			if (!_isHostFullyQualify) {
				throw new RemoteInitializationException("Could not find the host "+host+" in your database, please check your configuration");
			}
			// fall back to the short host name
			String notqualified_host = host.split("\\.")[0];
			rs = DatabaseHandler.query(dbConnection, "SELECT * FROM BC_WA_AC_PROXY");
			rec = 0;
			while (rs.next()) {
				String storedHost = rs.getString("HOST");
				if (storedHost == null) {
					continue;
				}
				storedHost = storedHost.toUpperCase();
				if (storedHost.equalsIgnoreCase(notqualified_host)) {
					gwHost = rs.getString("GWHOST");
					gwServ = rs.getString("GWSERV");
					progId = rs.getString("PROGID");
					if (rec > 0) {
						throw new RemoteInitializationException("Host "+host+" has been found more than once in your database, please check your configuration");
					}
					rec++;
				}
			}
			if (rec == 1) { 
				CcmsProxy ccmsProxy = new CcmsProxy();
				ccmsProxy.initialize(gwHost, gwServ, progId);
				return ccmsProxy;
			}
			throw new RemoteInitializationException("Could not find the host "+host+" in your database, please check your configuration");
		} finally {
			if (dbConnection != null) {
				DatabaseHandler.closeConnection(dbConnection);
			}
		}
	}
	
	// a host counts as fully qualified when it contains at least two dots
	private static boolean isFullyQualifiedHost(String aHost) {
		int count = 0;
		int index = 0;
		// The search starts at index 1, so a leading dot is not counted. HOST.DOMAIN.COM gives 2
		// dots (true) and HOST.DOMAIN gives 1 (false).
		while ((index = aHost.indexOf('.', index + 1)) > 0) {
			count++;
		}
		if (count >= 2) {
			return true;
		}
		return false;
	}
}
