/*
 * Component-level state whose id uses the COMPONENT type, with equality further limited to other
 * ComponentSelfCheckState objects.
 */
package com.sap.sup.admin.selfcheck.state;

import java.util.Properties;

final class ComponentSelfCheckState extends AbstractSelfCheckState {

  public ComponentSelfCheckState(Properties properties) {
    super(properties);
  }

  protected String getType() {
    return COMPONENT_SELF_CHECK_STATE_TYPE;
  }

  public boolean equals(Object obj) {
    boolean equals = super.equals(obj);

    if (equals) {
      equals = obj instanceof ComponentSelfCheckState;
    }

    return equals;
  }

}
