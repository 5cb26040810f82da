/*
 * Instance-level state whose id ends in the Type property instead of Name, while equality and
 * hashing use only the Type and ID properties.
 */
package com.sap.sup.admin.selfcheck.state;

import java.util.Properties;

final class InstanceSelfCheckState extends AbstractSelfCheckState {

  public InstanceSelfCheckState(Properties properties) {
    super(properties);
  }

  protected String getType() {
    return INSTANCE_SELF_CHECK_STATE_TYPE;
  }

  public String getId() {
    String type = getProperty("Type");
    String parentId = "";

    if (getParent() != null) {
      parentId = getParent().getId() + ";";
    }

    return parentId
           + getType()
           + (type != null ? ";" + type : "");
  }

  /**
   * Ignores the parent, so instances with matching Type and ID are equal under different parents;
   * if either property is missing, nothing equals this state, not even itself.
   */
  public boolean equals(Object obj) {
    boolean equals = false;

    final String type = getProperty("Type");
    final String id = getProperty("ID");

    if (type != null && id != null && obj != null && obj instanceof InstanceSelfCheckState) {
      equals = type.equals(((SelfCheckState)obj).getProperty("Type")) &&
               id.equals(((SelfCheckState)obj).getProperty("ID"));
    }

    return equals;
  }

  public int hashCode() {
    String type = getProperty("Type");
    String id = getProperty("ID");

    return (type != null && id != null) ? type.hashCode() ^ id.hashCode() : super.hashCode();
  }

}
