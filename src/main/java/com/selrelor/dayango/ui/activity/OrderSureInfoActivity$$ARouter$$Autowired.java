/*
 * Copies the launch Intent's extras into the fields of an OrderSureInfoActivity: the serializable
 * vehicle info under "vehicleListInfo" and six string extras, each under a key equal to its field
 * name.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;

public class OrderSureInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looked up on each inject call and kept in a field; the extras below are read straight from
    // the Intent instead.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not an OrderSureInfoActivity.
    OrderSureInfoActivity substitute = (OrderSureInfoActivity)target;
    // An absent key leaves the field null, because getSerializableExtra and getStringExtra return
    // null for missing extras.
    substitute.vehicleListInfo = (AuthVehicleListInfo)substitute.getIntent().getSerializableExtra("vehicleListInfo");
    substitute.pickTime = substitute.getIntent().getStringExtra("pickTime");
    substitute.returnTime = substitute.getIntent().getStringExtra("returnTime");
    substitute.fromName = substitute.getIntent().getStringExtra("fromName");
    substitute.toName = substitute.getIntent().getStringExtra("toName");
    substitute.fromBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.toBno = substitute.getIntent().getStringExtra("toBno");
  }
}
