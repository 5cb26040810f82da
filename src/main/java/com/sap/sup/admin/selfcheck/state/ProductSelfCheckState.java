/*
 * Product-level state whose id uses the PRODUCT type, with equality further limited to other
 * ProductSelfCheckState objects.
 */
package com.sap.sup.admin.selfcheck.state;

import java.util.Properties;

final class ProductSelfCheckState extends AbstractSelfCheckState {

  public ProductSelfCheckState(Properties properties) {
    super(properties);
  }

  protected String getType() {
    return PRODUCT_SELF_CHECK_STATE_TYPE;
  }

  public boolean equals(Object obj) {
    boolean equals = super.equals(obj);

    if (equals) {
      equals = obj instanceof ProductSelfCheckState;
    }

    return equals;
  }

}
