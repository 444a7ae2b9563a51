/*
 * Copies six string extras from the launching intent into the matching fields of
 * AuthSelectCarActivity when ARouter injects it.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthSelectCarActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up on each injection but is not used by the string
    // extras read below.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthSelectCarActivity substitute = (AuthSelectCarActivity)target;
    // A missing extra leaves the field null.
    substitute.fromBno = substitute.getIntent().getStringExtra("fromBno");
    substitute.toBno = substitute.getIntent().getStringExtra("toBno");
    substitute.fromName = substitute.getIntent().getStringExtra("fromName");
    substitute.toName = substitute.getIntent().getStringExtra("toName");
    substitute.pickTime = substitute.getIntent().getStringExtra("pickTime");
    substitute.returnTime = substitute.getIntent().getStringExtra("returnTime");
  }
}
