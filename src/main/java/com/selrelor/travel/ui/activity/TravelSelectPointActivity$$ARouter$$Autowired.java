/*
 * Copies the extras of the target activity's launching Intent into its fields, each keyed by the
 * extra name used when routing to it. Type, both point numbers and the serializable city bean are
 * read straight from the Intent. The city list is read as a string and parsed into a typed list by
 * the SerializationService that inject looks up first. Without that service the list is left as it
 * was and an error is logged.
 */
package com.selrelor.travel.ui.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.travel.model.TravelCityBean;

import java.util.List;

public class TravelSelectPointActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TravelSelectPointActivity substitute = (TravelSelectPointActivity)target;
    // The current field value is the default, so a missing "type" extra leaves mType unchanged.
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
    // The "fromBno" extra fills mTakeBno, not a field named after the key.
    substitute.mTakeBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.mSelectBno = substitute.getIntent().getStringExtra("selectBno");
    substitute.mCityCode = (TravelCityBean)substitute.getIntent().getSerializableExtra("cityCode");
    // The TypeWrapper subclass keeps the generic List<TravelCityBean> type so the parser can
    // rebuild the list elements.
    if (null != serializationService) {
      substitute.mCitiesList = (List<TravelCityBean>)serializationService.parseObject(substitute.getIntent().getStringExtra("cityList"), new TypeWrapper<List<TravelCityBean>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mCitiesList' in class 'TravelSelectPointActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
