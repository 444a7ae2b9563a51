/*
 * Displays the pre-authorized amount and its expiry, both read from the intent and shown once with
 * no network request; the back arrow closes the screen.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.evcos.util.DataTransformUtil;

/**
 * 充电预授权额度详情: 冻结金额和有效期
 */
@Route(path = "/evcos/PreAuthAmountDetailActivity")
public class PreAuthAmountDetailActivity extends BaseNewActivity implements View.OnClickListener {

    private float mPreAuthAmount;
    private String mPreAuthExpiration;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pre_auth_amount_detail;
    }

    @Override
    protected void initVariable() {
        // A missing extra gives 0, which is still passed through the "0.00" pattern and shown.
        mPreAuthAmount = getIntent().getFloatExtra("preAuthAmount", 0);
        // May be null when the extra is absent; the text view then shows nothing.
        mPreAuthExpiration = getIntent().getStringExtra("preAuthExpiration");
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_pre_auth_amount)).setText(DataTransformUtil.transformFloat2String("0.00", mPreAuthAmount));
        ((TextView) findViewById(R.id.tv_pre_auth_expiration)).setText(mPreAuthExpiration);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
