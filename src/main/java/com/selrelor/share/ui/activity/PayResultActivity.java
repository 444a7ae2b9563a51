/*
 * Shows the success screen after a time-share payment. It has no data or request, and both the
 * title-bar back button and the finish button simply close the page.
 */
package com.selrelor.share.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;

/**
 * 分时租支付成功
 */
@Route(path = "/share/PayResultActivity")
public class PayResultActivity extends BaseNewActivity {

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_pay_result;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.share_pay_result_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // Finishing here only closes this page; navigation elsewhere depends on what is left on
        // the back stack.
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void httpGetData() {
    }
}
