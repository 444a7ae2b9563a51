/*
 * Confirms an invoice application and steers the user away from it. The back key and the title's
 * back-home link both go to the order list with FLAG_ACTIVITY_CLEAR_TOP. The continue button
 * returns to invoice type selection.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

/**
 * @描述：申请发票成功页面
 */

@Route(path = "/getngo/InvoiceSuccessActivity")
public class InvoiceSuccessActivity extends BaseNewActivity implements View.OnClickListener {

    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_success;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // Passing null presumably sets no standard back icon; the back-home text and click handler
        // are set separately.
        titleBar.init(null, null);
        titleBar.setTitle(getString(R.string.wm_commit_success));
        titleBar.setBackText(getString(R.string.wm_back_order));
        titleBar.setBackHomeOnClick(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_continue).setOnClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onBackPressed() {
        // 返回我的订单
        ARouter.getInstance()
                .build("/auth/OrderListActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back_home:
                // Reuses the back-key behavior so both exits go to the same place.
                onBackPressed();
                break;
            case R.id.tv_continue:
                // Opens the type-selection page through goActivityAndFinish with
                // FLAG_ACTIVITY_CLEAR_TOP.
                goActivityAndFinish("/getngo/InvoiceSelectTypeActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
    }
}
