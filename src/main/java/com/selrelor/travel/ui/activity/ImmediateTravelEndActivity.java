/*
 * Loads one finished instant-rental order by mOrderId and renders it. It shows the car plate and
 * model parsed from a JSON string, the pick and return times, the rent span, the amount due and
 * one inflated row per fee. mOrderInfo stays null until the load succeeds; it is the state that
 * showOrder renders and that the pay button reads. selectPay keeps the inherited currentPayPos and
 * the check icons in step. A successful payment posts an UpdateOrderTipEvent, opens the main
 * screen and closes this page.
 */
package com.selrelor.travel.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.FeeDetailModel;
import com.selrelor.travel.util.FeeDetailUtil;

import ezy.ui.layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 行程结束: the instant rental after the car is returned, with its times, fees and what is left
 * to pay; paying closes the order and goes back home.
 */
@Route(path = "/travel/ImmediateTravelEndActivity")
public class ImmediateTravelEndActivity extends BaseNewPayActivity implements View.OnClickListener {

    @Autowired(name = "orderId")
    String mOrderId;

    private LoadingLayout mLoadingLayout;
    private TextView mTvCarPlate, mTvCarModle, mTvPickupTime, mTvReturnTime, mTvRentTime, mTvPayAmount;
    private LinearLayout mLlFee;
    private ImageView[] mPayChoose;
    /**
     * The last loaded order. It is null until onNext runs, and the pay button does nothing while
     * it is null.
     */
    private OrderInfo mOrderInfo;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_immediate_travel_end;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("行程结束");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        mLoadingLayout = findViewById(R.id.loading);
        // Retry shows the loading state and queries the same order id again. A later success
        // replaces mOrderInfo and redraws the whole page.
        mLoadingLayout.setRetryListener(v -> {
            mLoadingLayout.showLoading();
            httpGetData();
        });
        mTvCarPlate = findViewById(R.id.tv_car_plate);
        mTvCarModle = findViewById(R.id.tv_car_modle);
        mTvPickupTime = findViewById(R.id.tv_pickup_time);
        mTvReturnTime = findViewById(R.id.tv_return_time);
        mTvRentTime = findViewById(R.id.tv_rent_time);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        mLlFee = findViewById(R.id.ll_fee);
        // Each index is a pay position. selectPay marks the icon whose index equals
        // UI_PAY_BALANCE, UI_PAY_WECHAT or UI_PAY_AILI, so their order here must match those
        // constants.
        mPayChoose = new ImageView[]{findViewById(R.id.iv_balance_choose), findViewById(R.id.iv_wechat_choose),
                findViewById(R.id.iv_alipay_choose)};
        findViewById(R.id.rl_balance).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        // Balance is the default choice when the page opens.
        selectPay(UI_PAY_BALANCE);
    }

    /**
     * Saves pos in the inherited currentPayPos and shows only that icon as chosen.
     */
    private void selectPay(int pos) {
        currentPayPos = pos;
        for (int i = 0; i < mPayChoose.length; i++) {
            mPayChoose[i].setImageResource(i == pos ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        }
    }

    @Override
    protected void httpGetData() {
        // Queries the order by id. onNext stores it in mOrderInfo before showOrder reads it; a
        // failure shows the error state with retry.
        addSubscribe(TravelApi.getInstance().queryTravelOrderInfo(mOrderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without a network, the generic no-network text replaces the exception
                        // message.
                        mLoadingLayout.setErrorText(AppUtils.isNetworkConnected(mContext) ? e.getMessage() : getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(OrderInfo data) {
                        mOrderInfo = data;
                        showOrder();
                        mLoadingLayout.showContent();
                    }
                }));
    }

    private void showOrder() {
        OrderInfo.OrderInfoBean bean = mOrderInfo.getOrderInfo();
        // Vehicle info arrives as a JSON string mapped onto AuthVehicleListInfo for vno and label.
        // When it is empty, the plate and model views keep their earlier text.
        if (!TextUtils.isEmpty(bean.getVehicleInfo())) {
            AuthVehicleListInfo vehicle = JSON.parseObject(bean.getVehicleInfo(), AuthVehicleListInfo.class);
            mTvCarPlate.setText(vehicle.getVno());
            mTvCarModle.setText(vehicle.getLabel());
        }
        mTvPickupTime.setText(DateUtils.formatImmediateOrderTime(bean.getPickTime()));
        mTvReturnTime.setText(DateUtils.formatImmediateOrderTime(bean.getReturnTime()));
        // The rent span is worked out on the client from the two times, not read from the order.
        mTvRentTime.setText(DateUtils.checkTimeIntervalImmediate(bean.getPickTime(), bean.getReturnTime()));
        // wm_yuan_string is used as a format string, with waitAmount inserted as it comes and no
        // rounding.
        mTvPayAmount.setText(String.format(getString(R.string.wm_yuan_string), bean.getWaitAmount()));
        // Rows are cleared first, so a reload after retry does not duplicate fee lines.
        mLlFee.removeAllViews();
        for (FeeDetailModel fee : FeeDetailUtil.parseData(mOrderInfo.getFeeDetails())) {
            // Inflated with attachToRoot false, so the row takes mLlFee's layout params but is
            // added only once, by addView below.
            View row = LayoutInflater.from(this).inflate(R.layout.item_cost_detail, mLlFee, false);
            ((TextView) row.findViewById(R.id.tv_left)).setText(fee.getTitle());
            // FeeDetailUtil keeps a JSON string's quotes
            ((TextView) row.findViewById(R.id.tv_rent_details)).setText(fee.getDescribe().replace("\"", ""));
            ((TextView) row.findViewById(R.id.tv_rent_amount)).setText(String.format(getString(R.string.wm_yuan_string), fee.getMoney()));
            mLlFee.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_balance:
                selectPay(UI_PAY_BALANCE);
                break;
            case R.id.rl_wechat:
                selectPay(UI_PAY_WECHAT);
                break;
            case R.id.rl_alipay:
                selectPay(UI_PAY_AILI);
                break;
            case R.id.tv_pay:
                // Before the order loads there is no code to pay with, so the tap is ignored.
                if (mOrderInfo != null) {
                    // Pays by the order code from the loaded data, not by mOrderId, with business
                    // type "23".
                    goPay("23", mOrderInfo.getOrderInfo().getCode());
                }
                break;
        }
    }

    /**
     * Both success forms lead to the same end: the event, the main screen and closing this page.
     */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // a balance payment answered with the paid order's code
        payResultSuccess(status);
    }

    @Override
    protected void payResultSuccess(String status) {
        // The event goes out before the jump and finish, and its "06" argument is passed as it
        // stands.
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        // Opens the main screen by route, then finish removes this page so Back does not return to
        // the paid order.
        PageJumpUtil.goActivity("/getngo/MainActivity");
        finish();
    }

    @Override
    protected void payResultFail(int errCode, String errMsg) {
        showToast(errMsg);
    }
}
