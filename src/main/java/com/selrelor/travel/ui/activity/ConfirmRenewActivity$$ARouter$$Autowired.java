/*
 * Casts the Serializable "ImmediateParamBean" extra into ConfirmRenewActivity.mParamBean. A
 * missing extra leaves the field null, and an extra of another type throws ClassCastException.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.selrelor.travel.model.ImmediateParamBean;

public class ConfirmRenewActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ConfirmRenewActivity substitute = (ConfirmRenewActivity)target;
    substitute.mParamBean = (ImmediateParamBean)substitute.getIntent().getSerializableExtra("ImmediateParamBean");
  }
}
