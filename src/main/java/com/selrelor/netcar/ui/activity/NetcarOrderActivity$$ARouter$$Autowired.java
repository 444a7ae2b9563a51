/*
 * Fills NetcarOrderActivity's fields from its launching Intent when inject is called with that
 * activity. The extra keys differ from the field names: planToAddress and planFromAddress fill
 * mToAddress and mFromAddress, and IsComputeForecastFee fills isExpectCallCar.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;

public class NetcarOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetcarOrderActivity substitute = (NetcarOrderActivity)target;
    // A missing extra leaves these fields null. The casts below need the address extras to be
    // NetCarAddressPointInfo or absent.
    substitute.orderCode = substitute.getIntent().getStringExtra("orderCode");
    substitute.mToAddress = (NetCarAddressPointInfo) substitute.getIntent().getSerializableExtra("planToAddress");
    substitute.mFromAddress = (NetCarAddressPointInfo) substitute.getIntent().getSerializableExtra("planFromAddress");
    // When the extra is missing, the field keeps its current value, because that value is passed
    // as the default.
    substitute.isExpectCallCar = substitute.getIntent().getBooleanExtra("IsComputeForecastFee", substitute.isExpectCallCar);
  }
}
