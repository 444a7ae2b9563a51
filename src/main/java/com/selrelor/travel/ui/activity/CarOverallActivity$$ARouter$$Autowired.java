/*
 * Fills a CarOverallActivity's package-private routed fields from its launch Intent, reading the
 * keys type, orderId, vno and orderType that startCarOverallActivity puts there.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CarOverallActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CarOverallActivity substitute = (CarOverallActivity)target;
    // Int extras fall back to the field's current value, so type stays 1 when absent; missing
    // String extras set orderId and vno to null.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.orderId = substitute.getIntent().getStringExtra("orderId");
    substitute.vno = substitute.getIntent().getStringExtra("vno");
    substitute.orderType = substitute.getIntent().getIntExtra("orderType", substitute.orderType);
  }
}
