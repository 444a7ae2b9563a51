/*
 * Fills EvcosStationDetailActivity's autowired fields from the Intent that launched it. The
 * station detail and the intent data are read as Serializable extras and cast to their types. The
 * distance extra falls back to the field's current value, so when no extra is passed the field
 * keeps its initial -1.
 */
package com.selrelor.evcos.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;

public class EvcosStationDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvcosStationDetailActivity substitute = (EvcosStationDetailActivity)target;
    substitute.mChargerStationDetail = (ChargerStationDetail) substitute.getIntent().getSerializableExtra("stationDetail");
    substitute.mIntentData = (StationIntentData) substitute.getIntent().getSerializableExtra("stationIntentData");
    substitute.mDistance = substitute.getIntent().getDoubleExtra("distance", substitute.mDistance);
  }
}
