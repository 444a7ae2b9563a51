/*
 * Shows a confirmation screen after a booking, with the order code from mOrderCode. It offers two
 * exits: the order detail screen keyed by mOrderId, or the main screen. Each exit finishes this
 * activity, so going back does not return here. Nothing is loaded from the network.
 */
package com.selrelor.travel.ui.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.PageJumpUtil;

/**
 * 预订成功: the booked order's code, with the way on to its details or back home.
 */
@Route(path = "/travel/ReserveSuccessActivity")
public class ReserveSuccessActivity extends BaseNewActivity {

    /**
     * Used only to open the order detail screen, while mOrderCode is only displayed.
     */
    @Autowired(name = "orderId")
    String mOrderId;
    /**
     * A missing code is displayed as the text "null", because String.format prints a null argument
     * that way.
     */
    @Autowired(name = "orderCode")
    String mOrderCode;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_reserve_success;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.travel_reserve_seccess));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_order_code)).setText(String.format("订单号：%s", mOrderCode));
        findViewById(R.id.tv_order_detail).setOnClickListener(v -> {
            ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", mOrderId).navigation(this);
            finish();
        });
        findViewById(R.id.tv_back_home).setOnClickListener(v -> {
            PageJumpUtil.goActivity("/getngo/MainActivity");
            finish();
        });
    }

    @Override
    protected void httpGetData() {
    }
}
