/*
 * Shows whether opening pre-authorization worked, picking a success or failure text from the
 * intent's flag; the back arrow and the finish button both close the screen.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;

/**
 * 开通预授权的结果
 */
@Route(path = "/evcos/PreAuthResultActivity")
public class PreAuthResultActivity extends BaseNewActivity implements View.OnClickListener {

    private boolean mPreAuthSuccess;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pre_auth_result;
    }

    @Override
    protected void initVariable() {
        // A missing extra reads as false, so the failure text is shown.
        mPreAuthSuccess = getIntent().getBooleanExtra("preAuthSuccess", false);
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_result)).setText(mPreAuthSuccess
                ? R.string.evcos_pre_auth_success : R.string.evcos_pre_auth_fail);
        // Shares onClick with the back arrow, and any click just finishes.
        findViewById(R.id.tv_finish).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
