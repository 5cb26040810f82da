/*
 * Main-instance-level state whose id uses the MAININSTANCE type, with equality further limited to
 * other MainInstanceSelfCheckState objects.
 */
package com.sap.sup.admin.selfcheck.state;

import java.util.Properties;

final class MainInstanceSelfCheckState extends AbstractSelfCheckState {

  public MainInstanceSelfCheckState(Properties properties) {
    super(properties);
  }

  protected String getType() {
    return MAIN_INSTANCE_SELF_CHECK_STATE_TYPE;
  }

  public boolean equals(Object obj) {
    boolean equals = super.equals(obj);

    if (equals) {
      equals = obj instanceof MainInstanceSelfCheckState;
    }

    return equals;
  }

}
