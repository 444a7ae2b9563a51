/*
 * Copies the launching intent's "orderId" string extra into a TravelOrderInfoActivity's mOrderId.
 * The field is null when the extra is absent.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class TravelOrderInfoActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TravelOrderInfoActivity substitute = (TravelOrderInfoActivity)target;
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
  }
}
