/*
 * Fills the map-point activity's fields from the launch intent when inject is called with that
 * activity. The city, branch number and type come straight from extras; the city list is JSON text
 * parsed through ARouter's SerializationService.
 */
package com.selrelor.travel.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.travel.model.TravelCityBean;

import java.util.List;

public class TravelMapPointActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelMapPointActivity substitute = (TravelMapPointActivity)target;
    substitute.mSelectCity = (TravelCityBean)substitute.getIntent().getSerializableExtra("cityCode");
    substitute.mSelectBno = substitute.getIntent().getStringExtra("selectBno");
    // The field's current value is the default, so a missing "type" extra leaves it unchanged (0
    // unless set earlier).
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    if (null != serializationService) {
      // Without a serialization service the list stays unset and only an error is logged.
      substitute.mCitiesList = serializationService.parseObject(substitute.getIntent().getStringExtra("cityList"), new TypeWrapper<List<TravelCityBean>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCitiesList' in class 'TravelMapPointActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
