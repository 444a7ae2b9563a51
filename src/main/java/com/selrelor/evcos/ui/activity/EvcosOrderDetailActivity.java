/*
 * Loads one charging order by the orderId extra and fills the detail screen. httpGetData shows a
 * progress dialog and requests the record. On a success status it passes the record to showDetail;
 * otherwise it toasts the server message or a network tip. The charge-info section is rebuilt each
 * time with a single OrderDetailChargeInfoItem.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingRecord;
import com.selrelor.evcos.ui.view.OrderDetailChargeInfoItem;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.OperatorUtil;

/**
 * 已完成的充电订单详情: 电站、时间、电量、电费、服务费、实付金额
 */
@Route(path = "/evcos/EvcosOrderDetailActivity")
public class EvcosOrderDetailActivity extends BaseNewActivity implements View.OnClickListener {

    private String mOrderId;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_order_detail;
    }

    @Override
    protected void initVariable() {
        // Null when the extra is missing, and passed to the request as it is.
        mOrderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void httpGetData() {
        showDialog();
        addSubscribe(EvcosApi.getInstance().getCharingOrderDetail(mOrderId)
                .compose(RxUtil.<Result<ChargingRecord>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingRecord>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingRecord> result) {
                        // The dialog is closed before the status check, so it goes away on both
                        // success and failure replies.
                        closeDialog();
                        if ("10000".equals(result.status) && result.data != null) {
                            showDetail(result.data);
                        } else {
                            ToastUtil.showToast(String.valueOf(result.msg));
                        }
                    }
                }));
    }

    /**
     * The server string paymentMoney is shown as it is when present. Only when it is null is
     * totalAmount formatted with the pattern 0.00.
     */
    private void showDetail(ChargingRecord record) {
        ((TextView) findViewById(R.id.tv_station_name)).setText(record.stationName);
        ((TextView) findViewById(R.id.tv_operator)).setText(OperatorUtil.getOperatorName(record.operatorType));
        ((TextView) findViewById(R.id.tv_order_no)).setText(record.orderNo);
        ((TextView) findViewById(R.id.tv_charge_duration)).setText(DateUtils.millisecondToHMS(record.duration));
        ((TextView) findViewById(R.id.tv_pay_money)).setText(record.paymentMoney != null ? record.paymentMoney
                : DataTransformUtil.transformFloat2String("0.00", record.totalAmount));
        LinearLayout llChargeInfo = findViewById(R.id.ll_charge_info);
        // Clearing first keeps a repeated load from stacking a second item.
        llChargeInfo.removeAllViews();
        OrderDetailChargeInfoItem item = OrderDetailChargeInfoItem.newInstance(llChargeInfo);
        // A start time of 0 or less leaves the item's time unset.
        if (record.startTime > 0) {
            item.setmTime(DateUtils.formatTime(record.startTime));
        }
        item.setmChargeCount(record.totalPower);
        item.setmChargeFee(record.electricAmount);
        item.setmServiceFee(record.serviceAmount);
        llChargeInfo.addView(item);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click here closes the screen.
        finish();
    }
}
