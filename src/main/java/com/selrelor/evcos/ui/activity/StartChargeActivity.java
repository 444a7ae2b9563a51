/*
 * Shows the charging connector passed in the launch intent, starts charging on the server, and
 * polls until the connector reports charging. It then opens the charging screen and closes itself.
 * A tap on start does one of two things: it opens the prepay window when the balance is at or
 * below zero and the order is not on the free card, and otherwise it sends the start request; a
 * successful prepay sends the same request. After a start succeeds, or when the screen opens with
 * isStarting set, showStartingDialog opens the waiting dialog and runs mQueryRunnable through
 * mQueryHandler every three seconds. Each poll increments mQueryTimes and schedules the next until
 * charging is reported or a ChangeStartingCancelEvent ends the wait.
 */
package com.selrelor.evcos.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingQueryInfo;
import com.selrelor.evcos.pojo.ChargingStartInfo;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.pojo.event.ChangeStartingCancelEvent;
import com.selrelor.evcos.ui.base.BasePrepayPayActivity;
import com.selrelor.evcos.ui.dialog.EvcosStartingDialog;
import com.selrelor.evcos.util.ChargeConstant;
import com.selrelor.evcos.util.OperatorUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开始充电: 显示申请到的充电桩 (电站、枪号、电价、余额), 启动充电并等待充电桩开始充电,
 * 开始后进入充电中页面
 */
@Route(path = "/evcos/StartChargeActivity")
public class StartChargeActivity extends BasePrepayPayActivity implements View.OnClickListener {

    /** 查询启动状态的间隔 */
    private static final long QUERY_INTERVAL = 3000;
    /** 超过这个次数仍未开始充电, 允许用户取消 */
    private static final int QUERY_TIMES_BEFORE_CANCEL = 10;
    /** 充电中 */
    private static final int CHARGE_STATUS_CHARGING = 2;

    /**
     * Station, connector and fee data from the "stationInfo" extra; when it is null, initView
     * finishes the activity before any of its fields is read.
     */
    private ChargingStationInfo mStationInfo;
    private int mType;
    /**
     * True when the activity is opened for a start that was already sent, so initView goes
     * straight to waiting instead of waiting for a tap.
     */
    private boolean mIsStarting;

    /**
     * Kept so polling can switch the dialog to its cancel state, and so it can be dismissed when
     * charging begins or the activity is destroyed.
     */
    private EvcosStartingDialog mStartingDialog;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity; every delayed poll goes through it.
     */
    private final Handler mQueryHandler = new Handler();
    /**
     * Polls sent in the current wait, reset to 0 by showStartingDialog; when it equals
     * QUERY_TIMES_BEFORE_CANCEL, queryAgain offers a cancel, which is about 30 seconds of 3-second
     * waits plus request time.
     */
    private int mQueryTimes;

    /**
     * A single shared instance, so removeCallbacks can cancel whichever poll is pending.
     */
    private final Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            httpQueryStarting();
        }
    };

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_start_charge;
    }

    @Override
    protected void initVariable() {
        mStationInfo = (ChargingStationInfo) getIntent().getSerializableExtra("stationInfo");
        mType = getIntent().getIntExtra("type", 0);
        mIsStarting = getIntent().getBooleanExtra("isStarting", false);
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_start_charge).setOnClickListener(this);
        // Without station data nothing can be shown or started, so the screen closes; the return
        // keeps the field reads below from throwing NullPointerException.
        if (mStationInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_station_name)).setText(mStationInfo.stationName);
        ((TextView) findViewById(R.id.tv_operator)).setText(OperatorUtil.getOperatorName(mStationInfo.evcosType));
        ((TextView) findViewById(R.id.tv_gun_no)).setText(mStationInfo.connectorId);
        ((TextView) findViewById(R.id.tv_electricity_fee)).setText(mStationInfo.electrivityFee);
        ((TextView) findViewById(R.id.tv_service_fee)).setText(mStationInfo.serviceFee);
        TextView tvBalance = findViewById(R.id.tv_balance);
        // Free-card orders show the rights text instead of a balance, which matches
        // clickStartCharge never asking them to prepay.
        if (ChargeConstant.CHARGE_FREE_CARD_TYPE.equals(mStationInfo.discountType)) {
            tvBalance.setText(R.string.evcos_rights_card_free);
        } else {
            tvBalance.setText(String.format(getString(R.string.wm_amount_balance), String.valueOf(mStationInfo.balance)));
        }
        if (mIsStarting) {
            // 已发起启动 (如重新打开应用), 直接等待充电桩开始充电
            showStartingDialog();
        }
    }

    /**
     * Nothing is loaded on entry; all data comes from the intent extras.
     */
    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_start_charge) {
            clickStartCharge(v);
        }
    }

    /**
     * 余额不足 (非免费卡) 时先预付款, 否则启动充电
     */
    private void clickStartCharge(View v) {
        // Prepay is asked for when balance is zero or negative and the discount type is not the
        // free card; for example, balance 0 with another type opens the window, while balance 0
        // with the free-card type starts at once. parseFee turns a missing or malformed totalFee
        // into 0 instead of throwing.
        if (mStationInfo.balance <= 0 && !ChargeConstant.CHARGE_FREE_CARD_TYPE.equals(mStationInfo.discountType)) {
            showPrepayPopupWindow(v.getRootView(), parseFee(mStationInfo.totalFee));
            return;
        }
        httpStartCharge();
    }

    /**
     * Returns 0 for null, empty or unparsable text such as "abc", and the parsed double otherwise.
     */
    private double parseFee(String fee) {
        try {
            return TextUtils.isEmpty(fee) ? 0 : Double.parseDouble(fee);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sends the start request for this order and connector behind a loading dialog. Status "10000"
     * begins the wait, any other status shows the server message, and a failed request shows the
     * no-network tip.
     */
    private void httpStartCharge() {
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargingStart(mStationInfo.orderNo, mStationInfo.connectorId, mStationInfo.evcosType)
                .compose(RxUtil.<Result<ChargingStartInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStartInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStartInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            showStartingDialog();
                        } else {
                            // String.valueOf turns a null msg into the text "null".
                            ToastUtil.showToast(String.valueOf(result.msg));
                        }
                    }
                }));
    }

    /**
     * A dialog that is still showing is reused, so repeated calls do not stack dialogs; either way
     * the poll count restarts at 0 and the first poll runs after three seconds.
     */
    private void showStartingDialog() {
        if (mStartingDialog == null || !mStartingDialog.isShowing()) {
            mStartingDialog = EvcosStartingDialog.showStartingDialog(this, mStationInfo.orderNo);
        }
        mQueryTimes = 0;
        mQueryHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
    }

    /**
     * 查询充电桩是否已开始充电; 开始后进入充电中页面
     */
    private void httpQueryStarting() {
        // Counted before the request, so queryAgain sees how many polls have been sent, including
        // this one.
        mQueryTimes++;
        addSubscribe(EvcosApi.getInstance().chargingQuery("1", mStationInfo.orderNo)
                .compose(RxUtil.<Result<ChargingQueryInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingQueryInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        queryAgain();
                    }

                    @Override
                    public void onNext(Result<ChargingQueryInfo> result) {
                        // The screen moves on only when status is "10000", data is present and
                        // chargeStatus equals CHARGE_STATUS_CHARGING. Any other reply, like a
                        // request error, schedules the next poll, so polling continues until
                        // charging, a cancel event, or the activity finishing.
                        if ("10000".equals(result.status) && result.data != null
                                && result.data.chargeStatus == CHARGE_STATUS_CHARGING) {
                            gotoCharging(result.data);
                        } else {
                            queryAgain();
                        }
                    }
                }));
    }

    private void queryAgain() {
        // Once finish() has been called, no further poll is scheduled, which ends the loop.
        if (isFinishing()) {
            return;
        }
        // Equality rather than >= shows the cancel UI once per wait, after the tenth poll; polling
        // keeps going afterwards.
        if (mQueryTimes == QUERY_TIMES_BEFORE_CANCEL && mStartingDialog != null) {
            mStartingDialog.showHaveCancelUI();
        }
        mQueryHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
    }

    /**
     * Stops polling and closes the dialog first. It then copies the order, station and fee fields
     * from the station info, and the start time, amount, energy and rate from the query, into a
     * StartChargingInfo for the charging screen. Finishing means the back button does not return
     * here.
     */
    private void gotoCharging(ChargingQueryInfo query) {
        dismissStartingDialog();
        StartChargingInfo startInfo = new StartChargingInfo();
        startInfo.orderNo = mStationInfo.orderNo;
        startInfo.stationName = mStationInfo.stationName;
        startInfo.stationAddress = mStationInfo.stationAddress;
        startInfo.evcosType = mStationInfo.evcosType;
        startInfo.electrivityFee = mStationInfo.electrivityFee;
        startInfo.serviceFee = mStationInfo.serviceFee;
        startInfo.totalFee = mStationInfo.totalFee;
        startInfo.connectorId = mStationInfo.connectorId;
        startInfo.equipmentCode = mStationInfo.equipmentCode;
        startInfo.discountType = mStationInfo.discountType;
        startInfo.chargeStatus = 1;
        startInfo.startTime = query.startTime;
        startInfo.totalMoney = query.totalMoney;
        startInfo.totalPower = query.totalPower;
        startInfo.chargeRate = query.chargeRate;
        ARouter.getInstance().build("/evcos/ChargingActivity")
                .withSerializable("startInfo", startInfo)
                .withString("discountType", mStationInfo.discountType)
                .navigation(this);
        finish();
    }

    private void dismissStartingDialog() {
        // Removing the pending poll first keeps a queued run from sending a new request after the
        // dialog closes.
        mQueryHandler.removeCallbacks(mQueryRunnable);
        if (mStartingDialog != null && mStartingDialog.isShowing()) {
            mStartingDialog.dismiss();
        }
    }

    /**
     * 启动中取消: 0 已取消, 2 已开始充电, 1 取消失败 (继续等待)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartingCancel(ChangeStartingCancelEvent event) {
        // Status 0 stops polling and closes the screen. Status 2 drops the pending delayed poll
        // and queries at once, so the move to the charging screen is not held for up to three
        // seconds. Other statuses leave polling as it is.
        if (event.mStatus == 0) {
            dismissStartingDialog();
            finish();
        } else if (event.mStatus == 2) {
            mQueryHandler.removeCallbacks(mQueryRunnable);
            httpQueryStarting();
        }
    }

    @Override
    protected void payResultSuccess(String status) {
        // 预付款成功, 启动充电
        httpStartCharge();
    }

    @Override
    protected void payResultFail(int errCode, String errMsg) {
        // Only a toast is shown; this screen stays open with its start button.
        ToastUtil.showToast(errMsg);
    }

    @Override
    protected void onDestroy() {
        // Stops the poll loop so the handler keeps no pending runnable, which holds a reference to
        // this activity, after destruction.
        dismissStartingDialog();
        super.onDestroy();
    }
}
