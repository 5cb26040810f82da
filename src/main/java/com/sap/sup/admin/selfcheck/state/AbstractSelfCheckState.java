/*
 * Holds the logic shared by all state types: a node keeps its Properties, an optional parent and a
 * set of check groups, and builds a hierarchical id from the parent chain plus its own type.
 * Checks are registered through addCheckGroup or addCheck, then processChecks runs each check in
 * each group against one context and keeps only the result groups that report results. Equality
 * and hashing both go through getId.
 */
package com.sap.sup.admin.selfcheck.state;

import com.sap.sup.admin.selfcheck.check.Check;
import com.sap.sup.admin.selfcheck.check.CheckGroup;
import com.sap.sup.admin.selfcheck.check.result.CheckResult;
import com.sap.sup.admin.selfcheck.check.result.CheckResultGroup;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

abstract class AbstractSelfCheckState implements SelfCheckState {

  private Properties _properties;
  /**
   * Raw HashSet of CheckGroup, so duplicates are dropped according to CheckGroup equality and
   * iteration order is unspecified.
   */
  private Set _checkGroups = new HashSet();
  private SelfCheckState _parentSelfCheckState;
  /**
   * Created on the first addCheck call and then reused, so all loose checks land in this one
   * group.
   */
  private CheckGroup _emptyCheckGroup;

  public AbstractSelfCheckState(Properties properties) {
    _properties = properties;
  }

  /**
   * Joins the parent id, a semicolon, the type, then a semicolon and Name when present, e.g.
   * parent LANDSCAPE;L1, type COMPONENT and Name C give LANDSCAPE;L1;COMPONENT;C.
   */
  public String getId() {
    String name = getProperty("Name");

    String parentId = "";
    if (_parentSelfCheckState != null) {
      parentId = _parentSelfCheckState.getId() + ";";
    }

    return parentId
           + getType()
           + (name != null ? ";" + name : "");
  }

  protected abstract String getType();

  public String getProperty(String name) {
    return _properties.getProperty(name);
  }

  /**
   * Returns null rather than an empty array when there are no properties.
   */
  public String[] getPropertyNames() {
    String[] propertyNames = null;
    Set keys = _properties.keySet();

    if (keys.size() > 0) {
      propertyNames = (String[])keys.toArray(new String[keys.size()]);
    }

    return propertyNames;
  }

  public boolean addCheckGroup(CheckGroup checkGroup) {
    return _checkGroups.add(checkGroup);
  }

  public boolean addCheck(Check check) {
    if (_emptyCheckGroup == null) {
      _emptyCheckGroup = new CheckGroup("");
      _checkGroups.add(_emptyCheckGroup);
    }
    return _emptyCheckGroup.addCheck(check);
  }

  public CheckResultGroup[] processChecks(SelfCheckContext selfCheckContext) {
    List checkResultGroupList = new ArrayList();
    CheckResultGroup[] checkResultGroups = null;

    // An exception thrown by a check is not caught here and ends the whole run.
    for (Iterator itCheckGroups = _checkGroups.iterator(); itCheckGroups.hasNext(); ) {
      CheckGroup checkGroup = (CheckGroup)itCheckGroups.next();
      CheckResultGroup checkResultGroup = new CheckResultGroup(checkGroup);

      for (Iterator itChecks = checkGroup.getChecks().iterator(); itChecks.hasNext(); ) {
        Check check = (Check)itChecks.next();
        CheckResult checkResult = check.process(selfCheckContext);

        checkResultGroup.addCheckResult(checkResult);
      }

      if (checkResultGroup.hasResults()) {
        checkResultGroupList.add(checkResultGroup);
      }
    }

    // Callers get null, not an empty array, when no group produced results.
    if (checkResultGroupList.size() > 0) {
      checkResultGroups = (CheckResultGroup[])checkResultGroupList.toArray(new CheckResultGroup[checkResultGroupList.size()]);
    }

    return checkResultGroups;
  }

  public void setParent(SelfCheckState parentSelfCheckState) {
    _parentSelfCheckState = parentSelfCheckState;
  }

  public SelfCheckState getParent() {
    return _parentSelfCheckState;
  }

  public String toString() {
    return getType() + ";" + _properties;
  }

  public boolean equals(Object obj) {
    boolean equals = false;

    final String id = getId();

    if (id != null && obj != null && obj instanceof SelfCheckState) {
      equals = id.equals(((SelfCheckState)obj).getId());
    }

    return equals;
  }

  /**
   * The id includes the parent's id, so call setParent before putting this state into a hashed
   * collection, or its hash changes while it is stored.
   */
  public int hashCode() {
    final String id = getId();
    return (id != null) ? id.hashCode() : super.hashCode();
  }

}
