/*
 * Shows the outcome of a paid charging order. The order number from the intent is used to fetch
 * the order detail, and the station name and paid amount are filled in when it arrives. When the
 * screen is opened from the order list, it first posts an event so that list refreshes, because
 * the order's state has changed. The back arrow and the finish button both just close the screen.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingRecord;
import com.selrelor.evcos.util.DataTransformUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 充电支付结果: 支付金额和电站
 */
@Route(path = "/evcos/EvcosPayResultActivity")
public class EvcosPayResultActivity extends BaseNewActivity implements View.OnClickListener {

    private String mOrderNo;
    /**
     * True when started from the order list; a missing extra means false, and then no refresh
     * event is posted.
     */
    private boolean mIsOrderList;

    private TextView tvStationName;
    private TextView tvPayMoney;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pay_result;
    }

    @Override
    protected void initVariable() {
        mOrderNo = getIntent().getStringExtra("orderNo");
        mIsOrderList = getIntent().getBooleanExtra("isOrderList", false);
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tvStationName = findViewById(R.id.tv_station_name);
        tvPayMoney = findViewById(R.id.tv_pay_money);
        findViewById(R.id.tv_finish).setOnClickListener(this);
        if (mIsOrderList) {
            // 订单列表里的订单状态已变, 刷新列表
            EventBus.getDefault().post(new UpdateOrderListEvent("09"));
        }
    }

    @Override
    protected void httpGetData() {
        addSubscribe(EvcosApi.getInstance().getCharingOrderDetail(mOrderNo)
                .compose(RxUtil.<Result<ChargingRecord>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingRecord>>(this) {
                    @Override
                    public void onNext(Result<ChargingRecord> result) {
                        // Only status "10000" with a data body updates the views; any other reply
                        // leaves both text views as laid out.
                        if ("10000".equals(result.status) && result.data != null) {
                            tvStationName.setText(result.data.stationName);
                            // Uses the server's paymentMoney text when present; when it is null,
                            // totalAmount is passed to DataTransformUtil with the "0.00" pattern
                            // instead.
                            tvPayMoney.setText(result.data.paymentMoney != null ? result.data.paymentMoney
                                    : DataTransformUtil.transformFloat2String("0.00", result.data.totalAmount));
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
