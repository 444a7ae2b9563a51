/*
 * Offers to open charging pre-authorization. The button asks the base pay activity for an Alipay
 * freeze request of the charge business type, and the outcome comes back only through the auth
 * callback set in initVariable. Either outcome opens PreAuthResultActivity with a success flag and
 * closes this screen.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;

/**
 * 开通充电预授权 (支付宝资金冻结), 结果见 PreAuthResultActivity
 */
@Route(path = "/evcos/PreAuthOpenActivity")
public class PreAuthOpenActivity extends BaseNewPayActivity implements View.OnClickListener {

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pre_auth_open;
    }

    @Override
    protected void initVariable() {
        // The callback has to be in place before getAlipayFreezeStr runs, because the outcome
        // arrives only through it.
        setAliAuthCallback(new AlipayAuthCallback() {
            @Override
            public void onAuthSuccess(String data) {
                showResult(true);
            }

            @Override
            public void onAuthFail(int errCode, String errMSg) {
                // The error code and message are dropped; the result screen learns only that
                // opening failed.
                showResult(false);
            }
        });
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_open_pre_auth).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_open_pre_auth) {
            getAlipayFreezeStr(PRE_AUTH_BUSINESS_CHARGE);
        }
    }

    private void showResult(boolean success) {
        ARouter.getInstance().build("/evcos/PreAuthResultActivity")
                .withBoolean("preAuthSuccess", success)
                .navigation(this);
        // Because this screen finishes here, going back from the result screen skips it.
        finish();
    }

    /**
     * Payment results are not acted on here; this screen reacts only to the auth callback above.
     */
    @Override
    protected void payResultSuccess(String status) {
    }

    @Override
    protected void payResultFail(int errCode, String errMsg) {
    }
}
