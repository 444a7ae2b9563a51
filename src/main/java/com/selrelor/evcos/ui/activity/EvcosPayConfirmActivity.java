/*
 * Pays the bill for one charging order. httpGetData fetches the bill, and showBill either leaves
 * for the result page when nothing is owed or enables the pay button and fetches the account
 * balance. Tapping pay opens PayPopupWindow only once both the bill and the balance are loaded.
 * The method picked there arrives as a GoPayEvent and is paid through the inherited goPay, whose
 * outcome comes back through payResultSuccess or payResultFail.
 */
package com.selrelor.evcos.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingBillInfo;
import com.selrelor.evcos.pojo.event.GoPayEvent;
import com.selrelor.evcos.ui.view.composeView.PayBillInfoView;
import com.selrelor.evcos.ui.view.popupwindow.PayPopupWindow;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.JumpUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电账单支付: 取账单 (电量、时长、电费、服务费), 选择余额/微信/支付宝支付
 */
@Route(path = "/evcos/EvcosPayConfirmActivity")
public class EvcosPayConfirmActivity extends BaseNewPayActivity implements View.OnClickListener {

    /** 充电订单的支付类型 */
    public static final String EVCOS_PAY_ORDER_TYPE = "3";

    private String mOrderNo;
    /**
     * Only forwarded to the result page; this screen does not use it otherwise.
     */
    private boolean mIsOrderList;

    private PayBillInfoView vPayBillInfo;
    private TextView tvTotalMoney;
    private TextView tvElectricFee;
    private TextView tvServiceFee;
    private TextView tvPay;

    private ChargingBillInfo mBillInfo;
    private AccountAmountInfo mAmountInfo;
    private PayPopupWindow mPayPopupWindow;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pay_confirm;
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
        vPayBillInfo = findViewById(R.id.v_pay_bill_info);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvElectricFee = findViewById(R.id.tv_electric_fee);
        tvServiceFee = findViewById(R.id.tv_service_fee);
        tvPay = findViewById(R.id.tv_pay);
        tvPay.setOnClickListener(this);
        // Stays disabled until a bill with money owed is shown, so the popup cannot open before
        // the data exists.
        tvPay.setEnabled(false);
    }

    @Override
    protected void httpGetData() {
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargingBill(mOrderNo)
                .compose(RxUtil.<Result<ChargingBillInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingBillInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingBillInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status) && result.data != null) {
                            showBill(result.data);
                        } else {
                            ToastUtil.showToast(String.valueOf(result.msg));
                        }
                    }
                }));
    }

    private void showBill(ChargingBillInfo bill) {
        mBillInfo = bill;
        vPayBillInfo.showGetBillViewUi(bill);
        tvTotalMoney.setText(DataTransformUtil.transformFloat2String("0.00", bill.payMoney));
        tvElectricFee.setText(DataTransformUtil.transformFloat2String("0.00", bill.electricFee));
        tvServiceFee.setText(DataTransformUtil.transformFloat2String("0.00", bill.serviceFee));
        // A payMoney of 0 or less means nothing is owed. The fee texts were set just above, but
        // the screen finishes at once.
        if (bill.payMoney <= 0) {
            // 已支付或无需支付
            JumpUtil.gotoPayResult(mOrderNo, mIsOrderList);
            finish();
            return;
        }
        tvPay.setEnabled(true);
        // Without a logged-in user the balance is never fetched, so mAmountInfo stays null and the
        // pay popup will not open.
        if (getCurrentUser() == null) {
            return;
        }
        addSubscribe(Api.getInstance().getAccountPayAmount(getCurrentUser().getPhone(), String.valueOf(bill.payMoney))
                .compose(RxUtil.<Result<AccountAmountInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<AccountAmountInfo>>(this) {
                    @Override
                    public void onNext(Result<AccountAmountInfo> result) {
                        if ("10000".equals(result.status)) {
                            // Set only on a success status. A failure keeps the previous value,
                            // which is null on the first load.
                            mAmountInfo = result.data;
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_pay) {
            showPayPopupWindow(v);
        }
    }

    private void showPayPopupWindow(View anchor) {
        // Taps before both requests have succeeded do nothing and show no message.
        if (mBillInfo == null || mAmountInfo == null) {
            return;
        }
        // One popup instance is reused for every tap.
        if (mPayPopupWindow == null) {
            mPayPopupWindow = new PayPopupWindow(this);
        }
        // The balance is converted and compared with the amount owed. For example, a balance of
        // 30.0 against 25.5 owed gives true, and a balance of 20.0 gives false.
        boolean enough = DataTransformUtil.transformDouble(mAmountInfo.getTotalAmount()) >= mBillInfo.payMoney;
        mPayPopupWindow.showPayUI(mBillInfo, mAmountInfo, enough);
        mPayPopupWindow.showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoPayEvent(GoPayEvent event) {
        // The popup reports the chosen method only through this event. The method is copied into
        // the inherited currentPayPos before goPay starts payment for EVCOS_PAY_ORDER_TYPE and
        // this order.
        currentPayPos = event.mPayMethod;
        goPay(EVCOS_PAY_ORDER_TYPE, mOrderNo);
    }

    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // The order code from the payment result is ignored, so both success paths end the same
        // way.
        payResultSuccess(status);
    }

    @Override
    protected void payResultSuccess(String status) {
        if (mPayPopupWindow != null) {
            mPayPopupWindow.dismiss();
        }
        // The popup is dismissed first, then the result page opens for this order and the screen
        // finishes.
        JumpUtil.gotoPayResult(mOrderNo, mIsOrderList);
        finish();
    }

    @Override
    protected void payResultFail(int errCode, String errMsg) {
        // A failure only shows the message. The bill stays on screen and the user can tap pay
        // again.
        ToastUtil.showToast(errMsg);
    }
}
