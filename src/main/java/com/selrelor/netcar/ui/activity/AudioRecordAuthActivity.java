/*
 * Guide screen for audio recording protection. It sets up a title bar whose back button finishes
 * the activity and makes the protocol text open a web page. It loads no data, since httpGetData is
 * empty.
 */
package com.selrelor.netcar.ui.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.PageJumpUtil;

/**
 * 录音引导
 */
@Route(path = "/netcar/AudioRecordAuthActivity")
public class AudioRecordAuthActivity extends BaseNewActivity {
    private TextView tvRecordRule;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_audio_record_auth;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_audio_record_protect));
        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initView() {
        tvRecordRule = findViewById(R.id.tv_audio_record_protocol);
        // Opens H5Config.H5_RECORD_RULE in a web page titled with the recording information
        // collection and privacy protocol name. The empty string and false are passed to
        // PageJumpUtil unchanged.
        tvRecordRule.setOnClickListener(v -> {
            PageJumpUtil.goWebUrl(this,
                    "录音信息收集及隐私保护协议", H5Config.H5_RECORD_RULE, "", false);
        });
    }

    @Override
    protected void httpGetData() {

    }
}
