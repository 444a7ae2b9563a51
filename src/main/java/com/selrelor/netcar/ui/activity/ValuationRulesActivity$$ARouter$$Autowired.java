/*
 * Copies intent extras into the matching fields of a ValuationRulesActivity, one extra per field,
 * using the same key strings the activity declares as constants. The string and serializable
 * fields end up null when their extra is missing.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.netcar.entity.OrderFeeDetails;

public class ValuationRulesActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ValuationRulesActivity substitute = (ValuationRulesActivity)target;
    substitute.mFeeDetailsBean = (OrderFeeDetails) substitute.getIntent().getSerializableExtra("feeDetails");
    // When the "isEstimate" extra is missing, the field keeps the value it already had, so callers
    // get false unless they pass true.
    substitute.isEstimate = substitute.getIntent().getBooleanExtra("isEstimate", substitute.isEstimate);
    substitute.mOrderStatus = substitute.getIntent().getStringExtra("orderStatus");
    substitute.mCoupon = substitute.getIntent().getStringExtra("coupon");
    substitute.mAmount = substitute.getIntent().getStringExtra("amount");
    substitute.mOrderTime = substitute.getIntent().getStringExtra("orderTime");
  }
}
