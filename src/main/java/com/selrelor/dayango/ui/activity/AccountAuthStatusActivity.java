/*
 * Shows the result of an identity check, choosing the icon, texts and button from the "page"
 * intent extra. initVariable reads the extra before initView branches on it. A failed check offers
 * a button to restart verification; every other value shows the pending look with a confirm button
 * that just closes the screen. Nothing is loaded from the network.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

/**
 * 认证状态: page = success(提交成功) / underway(审核中) / fail(审核未通过, 可重新认证)
 */
@Route(path = "/getngo/AccountAuthStatusActivity")
public class AccountAuthStatusActivity extends BaseNewActivity {
    public static final String PAGE_SUCCESS = "success";
    public static final String PAGE_UNDERWAY = "underway";
    public static final String PAGE_FAIL = "fail";

    private String mPage;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth_status;
    }

    @Override
    protected void initVariable() {
        // May be null when the extra is absent; the equals calls below are made on the constants,
        // so null simply falls into the pending branch.
        mPage = getIntent().getStringExtra("page");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_auth_status));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        ImageView ivStatus = findViewById(R.id.iv_status);
        TextView tvStatus = findViewById(R.id.tv_status);
        TextView tvDesc = findViewById(R.id.tv_desc);
        TextView tvBtn = findViewById(R.id.tv_btn);
        if (PAGE_FAIL.equals(mPage)) {
            ivStatus.setImageResource(R.drawable.icon_auth_status_fail);
            tvStatus.setText(R.string.wm_auth_status_fail);
            tvDesc.setText(R.string.wm_auth_status_fail_desc);
            tvBtn.setText(R.string.wm_auth_again);
            // Restarts verification at the AccountAuthMegliveActivity route.
            tvBtn.setOnClickListener(v -> goActivityAndFinish("/getngo/AccountAuthMegliveActivity"));
        } else {
            ivStatus.setImageResource(R.drawable.icon_auth_status_underway);
            tvStatus.setText(PAGE_SUCCESS.equals(mPage) ? R.string.wm_auth_status_success : R.string.wm_auth_status_underway);
            tvDesc.setText(R.string.wm_auth_status_underway_desc);
            tvBtn.setText(R.string.wm_confirm);
            tvBtn.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void httpGetData() {
    }
}
