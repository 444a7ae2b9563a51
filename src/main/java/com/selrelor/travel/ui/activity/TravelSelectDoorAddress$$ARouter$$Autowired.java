/*
 * Copies the launching intent's extras into the activity's route fields when ARouter calls inject
 * with that activity as the target. If an extra is absent, the int and double fields keep their
 * current value, while the string fields are set to null.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TravelSelectDoorAddress$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a TravelSelectDoorAddress; any other object fails this cast.
    TravelSelectDoorAddress substitute = (TravelSelectDoorAddress)target;
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    substitute.mTakeBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.mSelectUid = substitute.getIntent().getStringExtra("selectAddressUid");
    substitute.mSearchCityName = substitute.getIntent().getStringExtra("selectCityName");
    substitute.mCityCode = substitute.getIntent().getStringExtra("cityCode");
    substitute.mLat = substitute.getIntent().getDoubleExtra("selectLat", substitute.mLat);
    substitute.mLng = substitute.getIntent().getDoubleExtra("selectLng", substitute.mLng);
  }
}
