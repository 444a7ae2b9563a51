/*
 * Copies the three string extras searchType, selectCityName and isUpdateAddress from the launching
 * Intent into NetcarSearchActivity's fields. A missing extra leaves its field null; the activity
 * later falls back to defaults for searchType and the city, but isUpdateAddress stays null.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class NetcarSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NetcarSearchActivity substitute = (NetcarSearchActivity)target;
    substitute.searchType = substitute.getIntent().getStringExtra("searchType");
    substitute.selectCityName = substitute.getIntent().getStringExtra("selectCityName");
    substitute.isUpdateAddress = substitute.getIntent().getStringExtra("isUpdateAddress");
  }
}
