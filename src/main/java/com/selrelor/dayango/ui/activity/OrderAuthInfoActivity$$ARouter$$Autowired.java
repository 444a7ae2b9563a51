/*
 * Copies the intent's "orderId" string extra into OrderAuthInfoActivity's orderId field when
 * ARouter's autowiring calls inject on that activity.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderAuthInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target is cast without a check, so inject expects an OrderAuthInfoActivity.
    OrderAuthInfoActivity substitute = (OrderAuthInfoActivity)target;
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
  }
}
