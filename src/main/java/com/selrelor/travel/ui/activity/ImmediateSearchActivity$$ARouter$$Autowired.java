/*
 * Copies the "open_city" string extra into ImmediateSearchActivity.mOpenCity; when it is absent
 * the field stays null.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class ImmediateSearchActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ImmediateSearchActivity substitute = (ImmediateSearchActivity)target;
    substitute.mOpenCity = substitute.getIntent().getStringExtra("open_city");
  }
}
