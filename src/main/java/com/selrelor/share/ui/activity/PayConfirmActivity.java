/*
 * Pays a time-share order that is waiting for payment after the car was returned. The order is
 * loaded first; its waitAmount is then sent with the user's phone to the account-amount query,
 * whose type decides whether balance or WeChat is preselected. The user may switch among three pay
 * rows, and the pay button hands the order code to the base class's goPay. The base class reports
 * back through payResultSuccess or payResultFail. On success the page broadcasts events, opens the
 * result page and closes.
 */
package com.selrelor.share.ui.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.share.api.ShareApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 分时租订单支付确认：还车后待支付（状态 2）的订单在这里付款
 */
@Route(path = "/share/PayConfirmActivity")
public class PayConfirmActivity extends BaseNewPayActivity implements View.OnClickListener {

    /** 从订单列表进入 */
    boolean isOrderList;
    /**
     * Read from the intent and used both for the detail query and in the success events.
     */
    String mOrderId;

    /**
     * Set only once the detail request succeeds; the pay button does nothing until then.
     */
    private ShareOrderInfo mOrderInfo;
    private TextView tvPayMoney, tvBalance, tvVehicle, tvOrderCode, tvPickTime, tvReturnTime, tvTotalAmount, tvDerateAmount;
    /**
     * Check-mark icons of the three pay rows. clickPay uses the pay constant as an index into this
     * array, so the order here must match the UI_PAY_* values of the base class.
     */
    private ImageView[] imgs;
    /**
     * Null until the balance query returns; the balance row reads it to decide whether balance can
     * be chosen.
     */
    private AccountAmountInfo mAmountInfo;

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_pay_confirm;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
        isOrderList = getIntent().getBooleanExtra("isOrderList", false);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.share_pay_confirm_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvPayMoney = findViewById(R.id.pay_money_tv);
        tvBalance = findViewById(R.id.ll2_rl1_tv);
        tvVehicle = findViewById(R.id.tv_vehicle_info);
        tvOrderCode = findViewById(R.id.tv_order_number);
        tvPickTime = findViewById(R.id.tv_pickup_time);
        tvReturnTime = findViewById(R.id.tv_return_time);
        tvTotalAmount = findViewById(R.id.tv_total_cost);
        tvDerateAmount = findViewById(R.id.tv_coupon_count);
        // The order is balance, WeChat, Alipay, matching the rows ll2_rl1 to ll2_rl3 handled in
        // onClick.
        imgs = new ImageView[]{findViewById(R.id.ll2_rl1_iv), findViewById(R.id.ll2_rl2_iv), findViewById(R.id.ll2_rl3_iv)};
        findViewById(R.id.ll2_rl1).setOnClickListener(this);
        findViewById(R.id.ll2_rl2).setOnClickListener(this);
        findViewById(R.id.ll2_rl3).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // Without an id the page only shows a toast and no request is made, so the pay button
        // stays inert because mOrderInfo stays null.
        if (TextUtils.isEmpty(mOrderId)) {
            showToast(R.string.server_date_error);
            return;
        }
        showDialog();
        // rxSchedulerHelper and handleResult come from RxUtil; handleResult is what lets onNext
        // receive the unwrapped ShareOrderInfo instead of a Result wrapper.
        addSubscribe(ShareApi.getInstance().queryShareOrderInfo(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ShareOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The superclass's handling runs first, and the exception message is then
                        // also shown as a toast.
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ShareOrderInfo data) {
                        closeDialog();
                        mOrderInfo = data;
                        refreshUI();
                        // The balance query is chained here, so it runs only after the order is
                        // loaded and uses the order's waitAmount as the amount to compare against
                        // the balance.
                        httpGetAccountAmount(data.getOrderInfo().getWaitAmount());
                    }
                }));
    }

    private void refreshUI() {
        ShareOrderInfo.OrderInfoBean info = mOrderInfo.getOrderInfo();
        // 车辆信息是车辆的 JSON
        if (!TextUtils.isEmpty(info.getVehicleInfo())) {
            AuthVehicleListInfo car = new Gson().fromJson(info.getVehicleInfo(), AuthVehicleListInfo.class);
            tvVehicle.setText(car.getModel() + " " + car.getVno());
        }
        tvOrderCode.setText(info.getCode());
        tvPickTime.setText(DateUtils.formatTimes(info.getPickTime()));
        tvReturnTime.setText(DateUtils.formatTimes(info.getReturnTime()));
        tvTotalAmount.setText(String.format(getString(R.string.wm_yuan_string), info.getTotalAmount()));
        tvDerateAmount.setText(String.format(getString(R.string.share_unit_yuan_minus), info.getDerateAmount()));
        tvPayMoney.setText(String.format(getString(R.string.wm_yuan_string), info.getWaitAmount()));
    }

    /**
     * The phone number comes from getCurrentUser(), so a user must be logged in. Whichever branch
     * runs, a default pay method is chosen without a tap from the user.
     */
    private void httpGetAccountAmount(String payMoney) {
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), payMoney)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onNext(AccountAmountInfo data) {
                        mAmountInfo = data;
                        // 余额够付（type 为 "1"）时默认余额支付，否则默认微信
                        if ("1".equals(data.getType())) {
                            tvBalance.setText(String.format(getString(R.string.wm_amount_balance), data.getTotalAmount()));
                            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                            // Balance is preselected, and the text is drawn in the darker colour
                            // to show the row can be used.
                            clickPay(UI_PAY_BALANCE);
                        } else {
                            tvBalance.setText(String.format(getString(R.string.wm_amount_balance_not_enough), data.getTotalAmount()));
                            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                            // The lighter colour and the "not enough" text mark the balance row as
                            // unusable, and WeChat becomes the default.
                            clickPay(UI_PAY_WECHAT);
                        }
                    }
                }));
    }

    /**
     * Records the choice for goPay in currentPayPos and redraws all three icons, so exactly one
     * shows as selected. For example, pos 1 selects the WeChat icon and clears the other two.
     */
    private void clickPay(int pos) {
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setImageResource(i == pos ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll2_rl1:
                // Balance can be chosen only after the account query has returned type "1". Before
                // that reply, or when the balance is short, the toast is shown and the current
                // choice is kept.
                if (mAmountInfo != null && "1".equals(mAmountInfo.getType())) {
                    clickPay(UI_PAY_BALANCE);
                } else {
                    showToast("余额不足，请选择其他支付方式");
                }
                break;
            case R.id.ll2_rl2:
                clickPay(UI_PAY_WECHAT);
                break;
            case R.id.ll2_rl3:
                clickPay(UI_PAY_AILI);
                break;
            case R.id.pay_btn:
                // Ignores taps until the order detail has loaded, because the order code comes
                // from that data.
                if (mOrderInfo == null) {
                    return;
                }
                // 分时租订单的支付类型为 "3"
                goPay("3", mOrderInfo.getOrderInfo().getCode());
                break;
        }
    }

    /**
     * 余额支付带回支付单号时也按支付成功处理
     */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // Both success callbacks end in the same one-argument handler, so the order code passed
        // here is not used further.
        payResultSuccess(status);
    }

    @Override
    protected void payResultSuccess(String status) {
        // "05" is the order-type code sent with the payment-success event, and the same code is
        // set on the list-refresh event below.
        EventBus.getDefault().post(new PaySuccessEvent(mOrderId, "05"));
        // The order list is told to refresh only when this page was opened from it.
        if (isOrderList) {
            UpdateOrderListEvent event = new UpdateOrderListEvent();
            event.orderId = mOrderId;
            event.orderType = "05";
            EventBus.getDefault().post(event);
        }
        // Opens the result page before finishing, so the user lands on the success screen instead
        // of the previous page.
        ARouter.getInstance().build("/share/PayResultActivity").navigation(this);
        finish();
    }

    @Override
    protected void payResultFail(int errCode, String errMsg) {
        // A failure only shows the message; the page stays open and the user can pick another
        // method and retry.
        showToast(errMsg);
    }
}
