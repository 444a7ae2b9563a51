/*
 * Copies launch-intent extras into the matching fields of an OrderCancelActivity when ARouter
 * injects it, one key per @Autowired name there. The int extra "type" falls back to the field's
 * current value when absent, while each string extra becomes null when its key is missing.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderCancelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderCancelActivity substitute = (OrderCancelActivity)target;
    substitute.orderType = substitute.getIntent().getIntExtra("type", substitute.orderType);
    substitute.cancelDesc = substitute.getIntent().getStringExtra("cancelDesc");
    substitute.cancelSurplusNum = substitute.getIntent().getStringExtra("cancelSurplusNum");
    substitute.cancelTravelOrderStair = substitute.getIntent().getStringExtra("cancelStair");
    substitute.cancelOrderID = substitute.getIntent().getStringExtra("cancelOrderID");
  }
}
