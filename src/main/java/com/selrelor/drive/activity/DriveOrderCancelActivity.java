/*
 * A bottom confirmation sheet for cancelling a self-drive order. The text shown depends on whether
 * the cancelNum extra equals "1". Close and cancel just dismiss the sheet. Confirm posts an
 * OrderCancelEvent on the default EventBus and then dismisses, leaving the actual cancellation to
 * whatever subscribes to that event.
 */
package com.selrelor.drive.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.event.OrderCancelEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 自驾游取消订单确认：cancelNum 为 "1" 时取消要收违约金。确认后由订单详情页取消订单
 */
@Route(path = "/drive/DriveOrderCancelActivity")
public class DriveOrderCancelActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Both values come from intent extras in initVariable. Either one may be null if the caller
     * leaves it out.
     */
    String mOrderId;
    String mCancelNum;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
        mCancelNum = getIntent().getStringExtra("cancelNum");
    }

    @Override
    protected void initTitle() {
        // 本页是底部弹出的确认框，用自己的关闭按钮，没有标题栏
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_cancel_desc)).setText("1".equals(mCancelNum)
                ? R.string.drive_cancel_fee_hint : R.string.drive_cancel_free_hint);
        // The rule section of the shared layout is hidden on this screen.
        findViewById(R.id.ll_rule).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_complete).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button posts the event. Every button, confirm included, then closes the
        // sheet.
        if (v.getId() == R.id.btn_complete) {
            // 订单详情页收到事件后取消订单
            EventBus.getDefault().post(new OrderCancelEvent());
        }
        finish();
    }
}
