/*
 * Generated ARouter injector that copies intent extras into CouponListActivity's @Autowired fields
 * when inject runs. The "page" extra is read as an int that falls back to the field's current
 * value; the five string extras come back null when they are absent.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CouponListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CouponListActivity substitute = (CouponListActivity)target;
    substitute.mFromPage = substitute.getIntent().getIntExtra("page", substitute.mFromPage);
    substitute.mId = substitute.getIntent().getStringExtra("id");
    substitute.mOrderPrice = substitute.getIntent().getStringExtra("price");
    substitute.mNightPrice = substitute.getIntent().getStringExtra("nightPrice");
    substitute.mOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mType = substitute.getIntent().getStringExtra("type");
  }
}
