package com.sap.sup.admin.webcontrep.wsmoch.persistence;

import com.sap.sql.DatabaseServices;
import com.sap.sql.NativeSQLAccess;
import com.sap.sup.admin.webcontrep.wsmoch.model.PcdObject;
import com.sap.sup.admin.webcontrep.wsmoch.model.UserCount;
import com.sap.sup.admin.webcontrep.wsmoch.model.UserData;
import com.sap.sup.admin.webcontrep.wsmoch.util.AppProperties;
import com.sap.sup.admin.webcontrep.wsmoch.util.WcrWsException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Holds a single connection for its whole life; the query methods close it afterwards, on success
 * and on error, so one instance serves one query.
 */
public class JdbcDAO implements DAO {

	private static final String GET_MS_DATE =    "SELECT GETUTCDATE()";
	private static final String GET_ORA_DATE =   "SELECT CURRENT_TIMESTAMP FROM DUAL";
	private static final String GET_USERDATA_OPENSQL =  "select " 
				+ "TIMESTAMPHOUR, "
				+ "USERTYPE, "
				+ "HASHEDUSERID, "
				+ "LOGONID "
				+ "from "
				+ "WCR_USERSTAT "
				+ "where "
				+ "TIMESTAMPHOUR >= ? "
				+ "and TIMESTAMPHOUR <= ? "
				+ "and AGGREGATIONLEVEL = ?"; 

	private static final String GET_PCDOBJDATA_OPENSQL = "SELECT "
				+ "PCDURL,"
				+ "TIMESTAMPHOUR,"
				+ "VISITS,"
				+ "IMPRESSIONS,"
				+ "CUSTOM "
				+ "FROM "
				+ "WCR_WEBCONTENTSTAT "
				+ "WHERE "
				+ "TIMESTAMPHOUR>=? "
				+ "AND TIMESTAMPHOUR<=? "
				+ "AND AGGREGATIONLEVEL=? "
				+ "AND OBJECTTYPE=?"; 

	/* ---------------------------
	 * 		For Native Database Access
	 */
	private static final String GET_MS_USERDATA = "select " 
			+ "TIMESTAMPHOUR, "
			+ "USERTYPE, "
			+ "HASHEDUSERID, "
			+ "LOGONID "
			+ "from "
			+ "WCR_USERSTAT "
			+ "where "
			+ "TIMESTAMPHOUR >= ? "
			+ "and TIMESTAMPHOUR <= ? "
			+ "and AGGREGATIONLEVEL = ?"; 

	private static final String GET_MS_PCDOBJDATA = "SELECT "
			+ "PCDURL,"
			+ "TIMESTAMPHOUR,"
			+ "VISITS,"
			+ "IMPRESSIONS,"
			+ "CUSTOM "
			+ "FROM "
			+ "WCR_WEBCONTENTSTAT "
			+ "WHERE "
			+ "TIMESTAMPHOUR>=? "
			+ "AND TIMESTAMPHOUR<=? "
			+ "AND AGGREGATIONLEVEL=? "
			+ "AND OBJECTTYPE=?"; 
	
	private static final String GET_ORA_USERDATA ="select " 
			+ "TIMESTAMPHOUR, "
			+ "USERTYPE, "
			+ "HASHEDUSERID, "
			+ "LOGONID "
			+ "from "
			+ "WebReporting.WCR_USERSTAT "
			+ "where "
			+ "TIMESTAMPHOUR >= ? "
			+ "and TIMESTAMPHOUR <= ? "
			+ "and AGGREGATIONLEVEL = ?"; 

	private static final String GET_ORA_PCDOBJDATA ="SELECT "
			+ "PCDURL,"
			+ "TIMESTAMPHOUR,"
			+ "VISITS,"
			+ "IMPRESSIONS,"
			+ "CUSTOM "
			+ "FROM "
			+ "WebReporting.WCR_WEBCONTENTSTAT "
			+ "WHERE "
			+ "TIMESTAMPHOUR>=? "
			+ "AND TIMESTAMPHOUR<=? "
			+ "AND AGGREGATIONLEVEL=? "
			+ "AND OBJECTTYPE=?"; 

      /**
       * Time zone object that is used to get the time from the database
       * at the GMT (UTC) time zone
       */
      private static final TimeZone GMT = new SimpleTimeZone(0, "GMT");

      /**
       * This DAO's own calendar pinned to GMT (getTimestamp changes it), passed to getTimestamp so
       * the database value is read as UTC and not in the JVM's default zone.
       */
      private final GregorianCalendar _calendar = new GregorianCalendar(GMT);

      /**
       * Database connection.
       */
      private final Connection _conn;

      /**
       * Tracing variable for generating log messages and traces
       */
      private static final Location _location = Location.getLocation(
              JdbcDAO.class);

      /**
       * Tracing variable for generating log messages and traces
       */
      private static final Category _category = Category.getCategory(
              Category.APPLICATIONS, "AdminConsole");
	/**
	 * For Native Database Access
	 */
	private static final String VERSION_620 = "6.2";
	/**
	 * Equal to "6.2" selects native vendor SQL; any other value uses the Open SQL queries and
	 * DatabaseServices.
	 */
	private final String _version;



public JdbcDAO(String sid, String version) throws WcrWsException {
  _version = version;
  try {
    /**
     * First, get the initial context
     */
    Context ctx = new InitialContext();
    /**
     * Construct the JNDI lookup name from the data source alias.
     */
    String dataSourceAlias = AppProperties.getDsAlias(sid, ctx);
    // The alias from the application properties is appended to a fixed JNDI prefix, e.g. alias "X"
    // gives "java:comp/env/SAP/BC_WA_X".
    String lookupName = "java:comp/env/SAP/BC_WA_" + dataSourceAlias;

    _location.debugT("JdbcDAO(...)", "Lookup name: {0}", new Object[]
    {lookupName});

    DataSource dataSource = (DataSource) ctx.lookup(lookupName);

    _conn = dataSource.getConnection();
    // Auto-commit is on, so each statement commits by itself.
    _conn.setAutoCommit(true);
  } catch (NamingException ex) {
    // Lookup and connection failures are logged and rethrown as WcrWsException with the cause
    // kept.
    _category.logThrowableT(600, _location,
      "Exception during lookup", ex);
    throw new WcrWsException(
      "Exception during lookup: " + ex.getMessage(), ex);
  } catch (SQLException ex) {
    _category.logThrowableT(600, _location,
      "Exception during trying to access database", ex);
    throw new WcrWsException(
      "Exception during trying to access database: " + ex.getMessage(), ex);
  }
}


public long getDbTime() throws WcrWsException {
  final String METHOD = "getDbTime()";

  // Stays 0 when the native query returns no row.
  long timestamp = 0;
  // On this version the time comes from a vendor-specific native statement; otherwise the library
  // supplies the UTC timestamp.
  if (_version.equals(VERSION_620)) {
    Statement stmt = null;
    ResultSet rs = null;

    try {
      String query = getNativeDbTimeQuery();
      stmt = NativeSQLAccess.createNativeStatement(_conn);
      rs = stmt.executeQuery(query);

      if (rs.next()) {
        Timestamp sqlTimestamp = rs.getTimestamp(1, _calendar);
        timestamp = sqlTimestamp.getTime();

        _location.infoT("getDbTime()", "Current Timestamp: {0}", new Object[]
        {sqlTimestamp.toString()});

      }
    } catch (SQLException ex) {
      _category.logThrowableT(600, _location,
        "Exception in native database access", ex);
      throw new WcrWsException(
        "Exception in native database access: " + ex.getMessage(), ex);
    } finally {
      closeQuery(stmt, rs);
    }

  } else {
    try {
      Timestamp sqlTimestamp = DatabaseServices.getUTCTimestamp(_conn);
      timestamp = sqlTimestamp.getTime();
    } catch (SQLException ex) {
      _category.logThrowableT(600, _location,
        "Exception in database access", ex);
      throw new WcrWsException(
        "Exception in database access: " + ex.getMessage(), ex);
    } finally {
      closeQuery(null, null);
    }
  }
  return timestamp;

}


/**
 * Vendor ID 4 uses the MS SQL Server query, vendor ID 5 the Oracle query.
 */
private String getNativeDbTimeQuery() throws WcrWsException {
  // Any vendor ID other than 4 or 5 is logged as fatal and throws.
  int vendorId = NativeSQLAccess.getVendorID(_conn);
  String query;
  if (vendorId == 4) {
    query = GET_MS_DATE;
  } else if (vendorId == 5) {
    query = GET_ORA_DATE;
  } else {
    String msg = "Native Database Access is not implemented.";
    _category.fatalT(_location, "getNativeDbDateQuery()", msg);
    throw new WcrWsException(msg);
  }
  return query;
}



public Collection getUserData(long from, long to, String aggLevel) throws WcrWsException {

          // The set is ordered by timestamp then hashed ID, which the grouping step depends on.
          TreeSet set = getUserDataFromDb(from, to, aggLevel);

          // Each returned UserCount covers one timestamp, in ascending order.
          return getUserCountData(set);
  }

/**
* Gets the user information from the database. Adds up all of the returned data
* in a TreeSet, which does not save duplicates. This way, the total of the
* user count can be obtained during further analysis.
*/
private TreeSet getUserDataFromDb(long from, long to, String aggLevel) throws WcrWsException {
  final String METHOD = new StringBuffer("getUserDataFromDb(").append(from)
    .append(",").append(to).append(",").append(aggLevel).append(")")
    .toString();

  String query;
  TreeSet set = new TreeSet();

  /*
   * For Native DB Access
   */
  long start = System.currentTimeMillis();
  /**
  * Loop over the result rows and add them up.
  */
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
    // The native query is chosen by vendor ID; both native and Open SQL variants bind the same three
    // parameters.
    if (_version.equals(VERSION_620)) {
      query = getNativeUserDataQuery();
    } else {
      query = GET_USERDATA_OPENSQL;
    } /* End of Native Database Access */

    stmt = _conn.prepareStatement(query);
    stmt.setLong(1, from);
    stmt.setLong(2, to);
    stmt.setString(3, aggLevel);

    rs = stmt.executeQuery();

    while (rs.next()) {
      // Columns are read by position, so they must stay in the SELECT order: timestamp, type,
      // hash, logon ID.
      UserData data =new UserData(rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4));
      set.add(data);
    }
  } catch (SQLException ex) {
    _category.logThrowableT(600, _location,
      "Exception during trying to access database", ex);
    throw new WcrWsException(
      "Exception during trying to access database: " + ex.getMessage(), ex);
  } finally {
    closeQuery(stmt,rs);
  }
  // Elapsed time includes query preparation, execution and closing.
  _location.infoT(METHOD, "Data retrieval took {0} millis.", new Object[]
    {new Long(System.currentTimeMillis() - start)});
  _location.debugT(METHOD, "Set contains {0} entries.", new Object[]
    {new Integer(set.size())});
  return set;
}

/**
 * Closes the result set and the statement when they were obtained, and the connection.
 */
private void closeQuery(Statement stmt, ResultSet rs) {
  try {
    if (rs != null) {
      rs.close();
    }
    if (stmt != null) {
      stmt.close();
    }
    if (_conn != null) {
      // Closes the DAO's own connection, so later calls on this instance fail.
      close();
    }
  } catch (SQLException ex) {
    _category.logThrowableT(400, _location,
      "Closing connection failed.", ex);
  }
}

/**
     * Returns the query string for native database access tailored to meet the user
     * data table needs.
     */
private String getNativeUserDataQuery() throws WcrWsException {
  int vendorId = NativeSQLAccess.getVendorID(_conn);
  String query = null;
  if (vendorId == 4) {
    query = GET_MS_USERDATA;
  } else if (vendorId == 5) {
    query = GET_ORA_USERDATA;
  } else {
    String msg = "Native Database Access is not implemented.";
    _category.fatalT(_location, "getNativeUserDataQuery()", msg);
    throw new WcrWsException(msg);
  }
  return query;
}

/**
     * Groups the user data by timestamp into UserCount objects.
     */
private Collection getUserCountData(TreeSet set) throws WcrWsException {
  Collection list = new ArrayList();

  // The placeholder is never added to the list; it is replaced on the first row unless that row's
  // timestamp is 0.
  UserCount userCount = new UserCount(0);
  long prevTs = 0;
  for (Iterator it = set.iterator(); it.hasNext(); ) {
    UserData userData = (UserData) it.next();
    long timestamp = userData.getTimestamp();

    // Grouping only works because the set is sorted by timestamp: a new UserCount starts whenever
    // the timestamp changes, e.g. rows at 10,10,11 give two groups.
    if (timestamp != prevTs) {
      userCount = new UserCount(timestamp);
      prevTs = timestamp;
      list.add(userCount);
    }

    // Only 'a' and 'n' are accepted; any other type aborts the whole result with an exception.
    switch (userData.getUserType()) {
      case 'a':
        userCount.addAnonymous(userData.getHashedId(), userData.getLogonId());
        break;
      case 'n':
        userCount.addNamed(userData.getHashedId(), userData.getLogonId());
        break;
      default:
        // The connection is already closed at this point, since the set was built beforehand.
        throw new WcrWsException("Invalid user type: " + userData.getUserType());
    }
  }

  _location.debugT("getUserCountData()", "List contains {0} entries.",
    new Object[]
    {new Integer(list.size())});

  return list;
}

public Collection getPcdObjectData(long from, long to, String type, String aggLevel)
          throws WcrWsException {
  final String METHOD = new StringBuffer("getPcdObjectData(").append(from).
    append(",").
    append(to).append(",")
    .append(aggLevel).append(")")
    .toString();

  Collection pcdObjects = new ArrayList();
  String query;

  long start = System.currentTimeMillis();

  PreparedStatement stmt = null;
  ResultSet rs = null;
  /*
   *  For Native Access BEGIN
   */

  try {
    if (_version.equals(VERSION_620)) {
      query = getNativePcdObjQuery();
    } else {
      query = GET_PCDOBJDATA_OPENSQL;
    }

    stmt = _conn.prepareStatement(query);
    stmt.setLong(1, from);
    stmt.setLong(2, to);
    stmt.setString(3, aggLevel);
    // The fourth parameter binds the object type; its first character becomes the type stored on
    // every PcdObject.
    stmt.setString(4, type);

    rs = stmt.executeQuery();

    while (rs.next()) {
      String pcdUrl = rs.getString(1);
      // Column positions must match the SELECT order: URL, timestamp, visits, impressions, custom.
      pcdObjects.add
        (
          new PcdObject
            (
              rs.getLong(2), // timestamp
              pcdUrl, // rs.getString(1)
              rs.getInt(3), // visits
              rs.getInt(4), // impressions
              type.charAt(0), // type
              rs.getString(5) // custom
            )
        );
    }
  } catch (SQLException ex) {
    _category.logThrowableT(600, _location,
      "Exception during trying to access database", ex);
    throw new WcrWsException(
      "Exception during trying to access database: " + ex.getMessage(), ex);
  } finally {
    // As in the user query, the connection is closed here.
    closeQuery(stmt,rs);
  }

  _location.infoT(METHOD, "Data retrieval took {0} millis.", new Object[]
    {new Long(System.currentTimeMillis() - start)});

  _location.debugT(METHOD, "List contains {0} entries.", new Object[]
    {new Integer(pcdObjects.size())});

  return pcdObjects;

}

/**
     * Returns the query string for native database access tailored to meet the
     * PcdObject data table needs.
     */
private String getNativePcdObjQuery() throws WcrWsException {
  // Vendor 4 selects the MS SQL Server query, vendor 5 the Oracle query with its schema-qualified
  // table.
  int vendorId = NativeSQLAccess.getVendorID(_conn);
  String query = null;
  if (vendorId == 4) {
    query = GET_MS_PCDOBJDATA;
  } else if (vendorId == 5) {
    query = GET_ORA_PCDOBJDATA;
  } else {
    String msg = "Native Database Access not implmented yet";
    _category.fatalT(_location, "getNativePcdObjQuery()", msg);
    throw new WcrWsException(msg);
  }
  return query;
}


  /**
  * Commits the current transaction.
  */
  public void commit() throws SQLException {
    // With auto-commit on, there is no pending work left for this call to commit.
    _conn.commit();
  }

  public void rollback() throws SQLException {
    _conn.rollback();
  }

  public void close() throws SQLException {
    _conn.close();
  }
}
