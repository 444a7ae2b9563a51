/*
 * Shows a security-center menu whose five rows each open another screen by ARouter path. The title
 * bar's back button finishes the activity. No data is loaded and no intent extras are read, so
 * every row works as soon as initView has attached its listener.
 */
package com.selrelor.netcar.ui.activity;

import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

/**
 * Routed by path, so other screens open it by this string rather than by class.
 */
@Route(path = "/netcar/SecurityCenterActivity")
public class SecurityCenterActivity extends BaseNewActivity {
    @Override
    protected int setContentViewId() {
        return R.layout.activity_safety_center;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_security_center));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        // Each lookup assumes the row exists in the safety-center layout; a missing id would make
        // the later setOnClickListener call throw.
        RelativeLayout rlAlarm = findViewById(R.id.rl_alarm);
        RelativeLayout rlContact = findViewById(R.id.rl_contact);
        RelativeLayout rlVerified = findViewById(R.id.rl_real_name_auth);
        RelativeLayout rlAudioRecord = findViewById(R.id.rl_audio_record);
        RelativeLayout rlPhoneNumProtect = findViewById(R.id.rl_phone_num_protect);

        // Every row only navigates and passes no extras, so the target screens get no context from
        // here.
        rlAlarm.setOnClickListener(v -> ARouter.getInstance().build("/netcar/AlarmActivity").navigation());
        rlContact.setOnClickListener(v -> ARouter.getInstance().build("/netcar/EmergencyContactActivity").navigation());
        rlVerified.setOnClickListener(v -> ARouter.getInstance().build("/netcar/VerifiedActivity").navigation());
        rlAudioRecord.setOnClickListener(v -> ARouter.getInstance().build("/netcar/AudioRecordAuthActivity").navigation());
        rlPhoneNumProtect.setOnClickListener(v -> ARouter.getInstance().build("/netcar/PhoneNumberProtectionActivity").navigation());
    }

    @Override
    protected void httpGetData() {

    }
}
