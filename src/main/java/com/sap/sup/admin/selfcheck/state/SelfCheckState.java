/*
 * Defines one node in a tree of self-check states, with properties, a parent link, checks to run
 * and an id. The type constants are the keys SelfCheckStateFactory maps to implementations, and
 * each implementation's id embeds its own constant.
 */
package com.sap.sup.admin.selfcheck.state;

import com.sap.sup.admin.selfcheck.check.Check;
import com.sap.sup.admin.selfcheck.check.CheckGroup;
import com.sap.sup.admin.selfcheck.check.result.CheckResultGroup;
import com.sap.sup.admin.selfcheck.context.SelfCheckContext;

public interface SelfCheckState {

  static final String LANDSCAPE_SELF_CHECK_STATE_TYPE       = "LANDSCAPE";
  static final String COMPONENT_SELF_CHECK_STATE_TYPE       = "COMPONENT";
  static final String INSTANCE_SELF_CHECK_STATE_TYPE        = "INSTANCE";
  static final String MAIN_INSTANCE_SELF_CHECK_STATE_TYPE   = "MAININSTANCE";
  static final String PRODUCT_SELF_CHECK_STATE_TYPE         = "PRODUCT";
  
  public String getId();

  public String getProperty(String name);
  public String[] getPropertyNames();

  public boolean addCheckGroup(CheckGroup checkGroup);
  public boolean addCheck(Check check);

  public CheckResultGroup[] processChecks(SelfCheckContext selfCheckContext);

  public void setParent(SelfCheckState parentSelfCheckState);
  public SelfCheckState getParent();

}
