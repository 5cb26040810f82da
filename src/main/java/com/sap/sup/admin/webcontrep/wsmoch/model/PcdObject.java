package com.sap.sup.admin.webcontrep.wsmoch.model;

import java.io.Serializable;

/**
 * Contains data about specific a portal content directory object for a specific
 * time period: ID, type, visits, impressions, custom
 *  
 */
public class PcdObject implements Serializable, Comparable {

  /**
   * Every field is final and set only in the constructor, so the setters below cannot change an
   * instance after it is built.
   */
  private final long _timestamp;
  private final String _pcdUrl;
  private final int _visits;
  private final int _impressions;
  private final char _type;
  private final String _codeLink;

  public PcdObject(long timestamp, String pcdUrl, int visits, int impressions,
      char type, String codeLink) {
    _timestamp = timestamp;
    _pcdUrl = pcdUrl;
    _visits = visits;
    _impressions = impressions;
    _type = type;
    _codeLink = codeLink;
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setVisits(int visits) {
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setTimestamp(long timestamp) {
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setCodeLink(String codeLink) {
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setType(char type) {
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setImpressions(int impressions) {
  }

  /**
   * Does nothing; the fields are immutable.
   */
  public void setPcdUrl(String pcdUrl) {
  }

  /**
   * Compare current object to the passed in object: by timestamp, then visits,
   * then impressions, then PCD URL.
   */
  public int compareTo(Object anotherObj) {
    // A non-PcdObject argument throws ClassCastException; the tie-breaks run timestamp, visits,
    // impressions, then URL, so two objects compare equal only when all four match.
    PcdObject o = (PcdObject) anotherObj;
    if (_timestamp < o._timestamp)
      return -1;
    if (_timestamp > o._timestamp)
      return 1;
    if (_visits < o._visits)
      return -1;
    if (_visits > o._visits)
      return 1;
    if (_impressions < o._impressions)
      return -1;
    if (_impressions > o._impressions)
      return 1;
    // A null URL on this object throws NullPointerException once the numeric fields tie.
    return _pcdUrl.compareTo(o._pcdUrl);
  }

  public String getCodeLink() {
    return _codeLink;
  }

  public int getImpressions() {
    return _impressions;
  }

  public String getPcdUrl() {
    return _pcdUrl;
  }

  public char getType() {
    return _type;
  }

  public int getVisits() {
    return _visits;
  }

  public long getTimestamp() {
    return _timestamp;
  }

}
