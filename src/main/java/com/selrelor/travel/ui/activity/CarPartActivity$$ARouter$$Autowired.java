/*
 * Copies the launch intent's extras into CarPartActivity's @Autowired fields when ARouter injects
 * the activity. When an extra is missing, type and orderType keep their current field values,
 * while orderId and vno become null.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CarPartActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CarPartActivity substitute = (CarPartActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.vno = substitute.getIntent().getStringExtra("vno");
    substitute.orderType = substitute.getIntent().getIntExtra("orderType", substitute.orderType);
  }
}
