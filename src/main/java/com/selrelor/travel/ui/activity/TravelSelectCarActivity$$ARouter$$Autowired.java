/*
 * Reads the serializable "orderParamInfo" extra of the launching intent into a
 * TravelSelectCarActivity's parameBean. A missing extra leaves the field null.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.selrelor.travel.model.TravelOrderParameterBean;

public class TravelSelectCarActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TravelSelectCarActivity substitute = (TravelSelectCarActivity)target;
    substitute.parameBean = (TravelOrderParameterBean)substitute.getIntent().getSerializableExtra("orderParamInfo");
  }
}
