package com.sap.sup.admin.webcontrep.wsmoch.persistence;

import com.sap.sup.admin.webcontrep.wsmoch.util.WcrWsException;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Data access for the statistics tables; callers release the connection through commit, rollback
 * and close.
 */
public interface DAO {
	/**
	 * Returns the current time on the database. The time is the UTC time, 
	 * which is the time in the timezone GMT. 
	 * The returned result is equivalent to System.currentTimeMillis() at 
	 * the GMT time zone.
	 * 
	 * @return Current time on the database. 
	 */
	public long getDbTime() throws SQLException, WcrWsException;
		
	/**
	 * Queries the database for user statistics. The returned list is a list of 
	 * UserCount objects, sorted in ascending order by timestamp.
	 * 
	 * @param startTimestamp First timestamp to query (inclusive)
	 * @param endTimestamp Last timetamp to query (inclusive)
	 * @param aggLevel Aggregation level
	 * 
	 * @return List of UserCount objects
	 */
	public Collection getUserData(long startTimestamp, long endTimestamp,
			String aggLevel) throws SQLException, WcrWsException;
  
    /**
     * Queries the database for statistical data regarding the navigation objects.
     * The returned collection contains PcdObject objects that match the criteria 
     * provided by the arguments.
     * 
     * @param startTimestamp First timestamp to query (inclusive)
     * @param endTimestamp Last timetamp to query (inclusive)
     * @param type Type of object
     * @param aggLevel Aggregation level
     * @return Collection of PcdObject objects. 
     */
  public Collection getPcdObjectData(long startTimestamp, long endTimestamp,
      String type, String aggLevel) throws SQLException, WcrWsException;

	/**
	 * Commits the current transation.
	 */
	public void commit() throws SQLException;

	/**
	 * Rollsback the current transation.
	 */
	public void rollback() throws SQLException;

	/**
	 * Closes the connection.
	 */
	public void close() throws SQLException;
}
