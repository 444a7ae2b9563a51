/*
 * Copies the launching intent's extras into a NetcarTripCancelActivity: order code and status as
 * strings, mileage as a float and duration as a long.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NetcarTripCancelActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetcarTripCancelActivity substitute = (NetcarTripCancelActivity)target;
    substitute.mOrderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mOrderStatus = substitute.getIntent().getStringExtra("orderStatus");
    // Mileage and duration fall back to the field's current value, so a missing key leaves that
    // field unchanged.
    substitute.mMileage = substitute.getIntent().getFloatExtra("Mileage", substitute.mMileage);
    substitute.mDuration = substitute.getIntent().getLongExtra("Duration", substitute.mDuration);
  }
}
