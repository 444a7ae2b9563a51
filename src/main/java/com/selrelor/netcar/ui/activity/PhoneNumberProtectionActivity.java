/*
 * Shows the phone-number protection screen, which is a fixed layout under a title bar whose back
 * button finishes it. No intent data is read and nothing is loaded, since initVariable, initView
 * and httpGetData do nothing.
 */
package com.selrelor.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

/**
 * This path is what SecurityCenterActivity's phone-protection row navigates to.
 */
@Route(path = "/netcar/PhoneNumberProtectionActivity")
public class PhoneNumberProtectionActivity extends BaseNewActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_phone_number_protection;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                null);
        titleBar.setTitle(getString(R.string.text_phone_num_protect));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void httpGetData() {

    }
}
