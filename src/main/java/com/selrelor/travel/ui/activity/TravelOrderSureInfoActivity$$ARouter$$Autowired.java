/*
 * Fills a TravelOrderSureInfoActivity from its launching intent. The serializable extra
 * "vehicleListInfo" becomes mVehicleListInfo and "orderParamInfo" becomes parameBean, each cast to
 * its type. These are the keys TravelSelectCarActivity puts in its bundle.
 */
package com.selrelor.travel.ui.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.travel.model.TravelOrderParameterBean;

public class TravelOrderSureInfoActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    TravelOrderSureInfoActivity substitute = (TravelOrderSureInfoActivity)target;
    substitute.mVehicleListInfo = (AuthVehicleListInfo)substitute.getIntent().getSerializableExtra("vehicleListInfo");
    substitute.parameBean = (TravelOrderParameterBean)substitute.getIntent().getSerializableExtra("orderParamInfo");
  }
}
