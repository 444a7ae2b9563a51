/*
 * Copies the "orderId" string extra of a DriveOrderInfoActivity intent into its mOrderId field.
 */
package com.selrelor.drive.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class DriveOrderInfoActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    DriveOrderInfoActivity substitute = (DriveOrderInfoActivity)target;
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
  }
}
