package com.sap.sup.admin.webcontrep.wsmoch.model;

import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains data about named/anonymous users for a specific time period
 * 
 */
public class UserCount implements Serializable, Comparable {

  /**
   * Tracing variable for generating log messages and traces
   */
  private static final Location LOCATION = Location
    .getLocation(UserCount.class);

  /**
   * The timestamp is the only value compareTo looks at; the four sets below are not compared.
   */
  private final long _timestamp;

  /**
   * HashSets drop duplicates, so adding the same hash twice counts that user once for this period.
   */
  private Set _snamed = new HashSet(), _snamedId = new HashSet(),
    _sanonymous = new HashSet(), _sanonymousId = new HashSet();

  public UserCount(long timestamp) {
    _timestamp = timestamp;
  }

  /**
   * Adds a named user.
   * 
   * @param hash
   *          Hash value of the userID
   * @param name
   *          User's ID
   */
  public void addNamed(String hash, String name) {
    // The hash is always recorded, while the name is recorded only when it is non-null, so the ID
    // sets can be smaller than the hash sets.
    _snamed.add(hash);
    if (name != null) {
      _snamedId.add(name);
    }
  }

  /**
   * Adds an anonymous user.
   * 
   * @param hash
   *          Hash value of the userID
   * @param name
   *          User's ID
   */
  public void addAnonymous(String hash, String name) {
    _sanonymous.add(hash);
    if (name != null) {
      _sanonymousId.add(name);
    }
  }

  public long getTimestamp() {
    return _timestamp;
  }

  /**
   * Does nothing; the timestamp is immutable.
   */
  public void setTimestamp(long timestamp) {
  }

  public List getNamed() {
    // Each getter returns a new list, so changes made by a caller do not reach the internal sets.
    return new ArrayList(_snamed);
  }

  public List getAnonymous() {
    return new ArrayList(_sanonymous);
  }

  public List getNamedId() {
    return new ArrayList(_snamedId);
  }

  public List getAnonymousId() {
    return new ArrayList(_sanonymousId);
  }

  /**
   * Does nothing.
   */
  public void setNamed(List list) {
  }

  /**
   * Does nothing.
   */
  public void setAnonymous(List list) {
  }

  /**
   * Does nothing.
   */
  public void setNamedId(List list) {
  }

  /**
   * Does nothing.
   */
  public void setAnonymousId(List list) {
  }

  /**
   * Compare current object to the passed in object. Only the timestamp is
   * compared; two objects with the same timestamp are logged as fatal.
   */
  public int compareTo(Object anotherObj) {
    // Equal timestamps return 0 after a fatal trace, so a sorted set keeps only the first of two
    // counts for the same period.
    UserCount o = (UserCount) anotherObj;
    if (_timestamp < o._timestamp)
      return -1;
    if (_timestamp > o._timestamp)
      return 1;
    LOCATION.fatalT("compareTo()",
      "There are two UserCount objects that have the same timestamp!");
    return 0;

  }

}
