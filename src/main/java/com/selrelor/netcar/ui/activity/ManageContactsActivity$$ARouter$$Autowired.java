/*
 * Fills ManageContactsActivity's @Autowired fields from its launching Intent. contactInfo becomes
 * the Parcelable extra, or null when it is absent.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ManageContactsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ManageContactsActivity substitute = (ManageContactsActivity)target;
    // Passing the field itself as the default keeps TYPE_ADD when no type extra was sent.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    substitute.contactInfo = substitute.getIntent().getParcelableExtra("contactInfo");
  }
}
