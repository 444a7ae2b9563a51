/*
 * Fills the routed fields of a ReturnCarHandlerActivity from the Intent that started it, using the
 * same keys the activity names in its @Autowired annotations. ARouter runs this injector when
 * injection is requested for that activity.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReturnCarHandlerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up and stored, but every extra below is a plain string
    // or int, so it is never used here.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReturnCarHandlerActivity substitute = (ReturnCarHandlerActivity)target;
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mOrderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mVin = substitute.getIntent().getStringExtra("vin");
    substitute.mAopId = substitute.getIntent().getStringExtra("aopid");
    substitute.mAuthCode = substitute.getIntent().getStringExtra("authcode");
    substitute.mDeviceId = substitute.getIntent().getStringExtra("deviceId");
    substitute.mVno = substitute.getIntent().getStringExtra("vno");
    // The activity's current mOrderType is the default, so a missing extra leaves it unchanged,
    // which is 0 on a fresh instance.
    substitute.mOrderType = substitute.getIntent().getIntExtra("orderType", substitute.mOrderType);
  }
}
