/*
 * Polls the charging status of one order and shows energy, money, duration, state of charge,
 * voltage and current. The order comes from the startInfo extra. httpQueryCharging, queryLater and
 * mQueryRunnable form a loop in which each reply or error schedules the next query through the
 * Handler. The loop ends in gotoPay, reached either when the server reports a status other than
 * charging or when a confirmed stop succeeds; onDestroy also removes any pending query.
 */
package com.selrelor.evcos.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingQueryInfo;
import com.selrelor.evcos.pojo.ChargingStopInfo;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.util.ChargeConstant;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.JumpUtil;
import com.view.dialog.CommonDialogUtil;

/**
 * 充电中: 定时查询充电量、金额、时长和电池电量, 结束充电后去支付账单
 */
@Route(path = "/evcos/ChargingActivity")
public class ChargingActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds counted from one reply or error to the next query, so this is not a
     * fixed rate.
     */
    private static final long QUERY_INTERVAL = 10000;
    /** 充电中 */
    private static final int CHARGE_STATUS_CHARGING = 2;

    private StartChargingInfo mStartInfo;
    private String mDiscountType;

    private TextView tvPower;
    private TextView tvMoney;
    private TextView tvDuration;
    private TextView tvSoc;
    private TextView tvVoltage;
    private TextView tvCurrent;

    /**
     * Created during construction on the main thread, so the runnable and every query it starts
     * run there.
     */
    private final Handler mQueryHandler = new Handler();
    private final Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            httpQueryCharging();
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_charging;
    }

    @Override
    protected void initVariable() {
        mStartInfo = (StartChargingInfo) getIntent().getSerializableExtra("startInfo");
        // An explicit discountType extra wins, and the start info's own value is only a fallback.
        mDiscountType = getIntent().getStringExtra("discountType");
        if (mDiscountType == null && mStartInfo != null) {
            mDiscountType = mStartInfo.discountType;
        }
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tvPower = findViewById(R.id.tv_charge_degree);
        tvMoney = findViewById(R.id.tv_charge_money);
        tvDuration = findViewById(R.id.tv_charge_duration);
        tvSoc = findViewById(R.id.tv_soc);
        tvVoltage = findViewById(R.id.tv_voltage);
        tvCurrent = findViewById(R.id.tv_current);
        findViewById(R.id.tv_stop_charge).setOnClickListener(this);
        // Without start info there is no order number. httpGetData checks the same field before
        // querying.
        if (mStartInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_station_name)).setText(mStartInfo.stationName);
        ((TextView) findViewById(R.id.tv_gun_no)).setText(mStartInfo.connectorId);
        // 免费卡充电不显示金额
        tvMoney.setVisibility(ChargeConstant.CHARGE_FREE_CARD_TYPE.equals(mDiscountType) ? View.GONE : View.VISIBLE);
        // Values from the start info are shown until the first query reply replaces them.
        tvPower.setText(DataTransformUtil.transformFloat2String("0.##", mStartInfo.totalPower));
        tvMoney.setText(DataTransformUtil.transformFloat2String("0.00", mStartInfo.totalMoney));
    }

    @Override
    protected void httpGetData() {
        if (mStartInfo != null) {
            httpQueryCharging();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_stop_charge) {
            // Stopping needs confirmation, and only the dialog's confirm action calls
            // httpStopCharge.
            CommonDialogUtil.showDialog(this, getString(R.string.wm_tip), getString(R.string.evcos_stop_charge_confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            httpStopCharge();
                        }
                    });
        }
    }

    private void httpQueryCharging() {
        // Removes a pending scheduled run so that this call replaces it rather than adding
        // another.
        mQueryHandler.removeCallbacks(mQueryRunnable);
        addSubscribe(EvcosApi.getInstance().chargingQuery("1", mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargingQueryInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingQueryInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed request is retried after QUERY_INTERVAL, so network errors do
                        // not stop polling.
                        queryLater();
                    }

                    @Override
                    public void onNext(Result<ChargingQueryInfo> result) {
                        // Replies that arrive after finish are dropped without scheduling another
                        // query.
                        if (isFinishing()) {
                            return;
                        }
                        if ("10000".equals(result.status) && result.data != null) {
                            showChargingInfo(result.data);
                            // Any status other than 2 ends polling; for example, a reported 3
                            // leads straight to the bill.
                            if (result.data.chargeStatus != CHARGE_STATUS_CHARGING) {
                                // 充电桩已结束充电 (充满或拔枪), 去支付
                                gotoPay();
                                return;
                            }
                        }
                        // A reply with a non-success status or no data also keeps polling.
                        queryLater();
                    }
                }));
    }

    private void queryLater() {
        if (!isFinishing()) {
            mQueryHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
        }
    }

    private void showChargingInfo(ChargingQueryInfo info) {
        tvPower.setText(DataTransformUtil.transformFloat2String("0.##", info.totalPower));
        tvMoney.setText(DataTransformUtil.transformFloat2String("0.00", info.totalMoney));
        if (info.startTime > 0) {
            // Duration runs from the server start time to the local clock. For example, a start of
            // 1,000,000 ms and a now of 2,530,000 ms give 1,530,000 ms, which is 25 min 30 s. A
            // start of 0 or less leaves the previous text.
            tvDuration.setText(DateUtils.millisecondToHMS(System.currentTimeMillis() - info.startTime));
        }
        tvSoc.setText(DataTransformUtil.transformFloat2String("0", info.presentSoc) + "%");
        tvVoltage.setText(DataTransformUtil.transformFloat2String("0.#", info.presentVoltage) + "V");
        tvCurrent.setText(DataTransformUtil.transformFloat2String("0.#", info.presentCurrent) + "A");
    }

    private void httpStopCharge() {
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargingStop(mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargingStopInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStopInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStopInfo> result) {
                        closeDialog();
                        // Only a success status moves on to payment. Otherwise the server message
                        // is shown and polling carries on.
                        if ("10000".equals(result.status)) {
                            gotoPay();
                        } else {
                            ToastUtil.showToast(String.valueOf(result.msg));
                        }
                    }
                }));
    }

    private void gotoPay() {
        // Pending polls are cancelled before the pay screen opens, so no query runs against a
        // finishing screen.
        mQueryHandler.removeCallbacks(mQueryRunnable);
        JumpUtil.gotoPay(mStartInfo.orderNo, false);
        finish();
    }

    @Override
    protected void onDestroy() {
        // This covers leaving by back or by a system finish, where gotoPay never ran.
        mQueryHandler.removeCallbacks(mQueryRunnable);
        super.onDestroy();
    }
}
