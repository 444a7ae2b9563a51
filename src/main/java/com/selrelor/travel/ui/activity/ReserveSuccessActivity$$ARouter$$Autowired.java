/*
 * Copies the "orderId" and "orderCode" string extras of the launching intent into a
 * ReserveSuccessActivity. Absent extras give null.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class ReserveSuccessActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ReserveSuccessActivity substitute = (ReserveSuccessActivity)target;
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mOrderCode = substitute.getIntent().getStringExtra("orderCode");
  }
}
