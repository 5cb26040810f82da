package com.sap.sup.admin.webcontrep.wsmoch.model;

/*  Contains data about user for a specific time period
*  IMPORTANT: TIMESTAMP TYPE IS "LONG", LIKE ALL OF THE OTHER MODEL OBJECTS
*/
public class UserData implements Comparable {

  /**
   * Immutable: all fields are final and there are no setters.
   */
  private final long _timestamp;
  private final char _userType;
  private final String _hashedId;
  private final String _logonId;

  public UserData(long timestamp, String userType, String hashedId,
      String logonId) {
    _timestamp = timestamp;
    // Only the first character of the user type is kept; a null or empty string throws here.
    _userType = userType.charAt(0);
    _hashedId = hashedId;
    _logonId = logonId;
  }

  public long getTimestamp() {
    return _timestamp;
  }

  public char getUserType() {
    return _userType;
  }

  public String getHashedId() {
    return _hashedId;
  }

  public String getLogonId() {
    return _logonId;
  }

  public int compareTo(Object anotherUserDataObj) {
    UserData o = (UserData) anotherUserDataObj;
    if (_timestamp < o._timestamp)
      return -1;
    if (_timestamp > o._timestamp)
      return 1;
    // Rows with the same timestamp and hashed ID compare equal, so a TreeSet keeps one row per
    // user per timestamp even if the type or logon ID differs.
    return _hashedId.compareTo(o._hashedId);
  }
}
