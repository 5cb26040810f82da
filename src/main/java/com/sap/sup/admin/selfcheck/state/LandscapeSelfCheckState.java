/*
 * Landscape-level state whose id uses the LANDSCAPE type, with equality further limited to other
 * LandscapeSelfCheckState objects.
 */
package com.sap.sup.admin.selfcheck.state;

import java.util.Properties;

final class LandscapeSelfCheckState extends AbstractSelfCheckState {

  public LandscapeSelfCheckState(Properties properties) {
    super(properties);
  }

  protected String getType() {
    return LANDSCAPE_SELF_CHECK_STATE_TYPE;
  }

  public boolean equals(Object obj) {
    boolean equals = super.equals(obj);

    if (equals) {
      equals = obj instanceof LandscapeSelfCheckState;
    }

    return equals;
  }

}
