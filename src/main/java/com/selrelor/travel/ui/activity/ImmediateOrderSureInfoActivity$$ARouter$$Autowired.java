/*
 * Casts the Serializable "ImmediateParamBean" extra into
 * ImmediateOrderSureInfoActivity.mParamBean. ImmediateBookingCarActivity sends the bean under
 * IMMEDIATE_PARAM_KEY, which must equal this literal for it to arrive.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.selrelor.travel.model.ImmediateParamBean;

public class ImmediateOrderSureInfoActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    ImmediateOrderSureInfoActivity substitute = (ImmediateOrderSureInfoActivity)target;
    substitute.mParamBean = (ImmediateParamBean)substitute.getIntent().getSerializableExtra("ImmediateParamBean");
  }
}
