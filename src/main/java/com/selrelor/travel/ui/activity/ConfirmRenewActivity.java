/*
 * Confirms a rental renewal. It loads the renewal's pick and return times, amount due and sorted
 * fee lines for the order id and renewal code held in mParamBean. The user then picks one of three
 * payment methods and either pays or cancels. selectPay keeps the inherited currentPayPos field
 * and the three check icons in step. A successful payment posts a RenewUpdateOrderEvent and closes
 * the page; a successful cancel closes it without posting anything.
 */
package com.selrelor.travel.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.RenewUpdateOrderEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.model.QueryRerentOrderModel;
import com.selrelor.travel.ui.adapter.ConfirmRenewAdapter;
import com.selrelor.travel.util.FeeDetailUtil;
import com.view.dialog.CommonDialogUtil;

import ezy.ui.layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;

/**
 * 确认续租: the renewal's new return time and fees; pays it (balance, WeChat or Alipay) or
 * cancels it. On payment the running order is reloaded with its new return time.
 */
@Route(path = "/drive/ConfirmRenewActivity")
public class ConfirmRenewActivity extends BaseNewPayActivity implements View.OnClickListener {

    /**
     * initView, httpGetData, the pay button and the cancel call all dereference this bean, so the
     * page cannot work without the ImmediateParamBean extra.
     */
    @Autowired(name = ImmediateParamBean.IMMEDIATE_PARAM_KEY)
    ImmediateParamBean mParamBean;

    private LoadingLayout mLoadingLayout;
    private TextView mTvPickTime, mTvReturnTime, mTvPayAmount;
    private ImageView[] mPayChoose;
    private ConfirmRenewAdapter mAdapter;
    /**
     * Always prints two decimals: "12.5" shows as 12.50 and "99" as 99.00. DecimalFormat rounds
     * half-even by default.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_confirm_renew;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("确认续租");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        mLoadingLayout = findViewById(R.id.loading);
        // Retry puts the layout back into loading and repeats the same query with the same order
        // id and renewal code.
        mLoadingLayout.setRetryListener(v -> {
            mLoadingLayout.showLoading();
            httpGetData();
        });
        ImageView ivCar = findViewById(R.id.iv_car);
        // The car image is optional; with no URL the ImageView keeps what its layout gives it.
        if (!TextUtils.isEmpty(mParamBean.getVehicleImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, mParamBean.getVehicleImg());
        }
        ((TextView) findViewById(R.id.tv_car_plate)).setText(mParamBean.getVehiclePlate());
        ((TextView) findViewById(R.id.tv_car_modle)).setText(mParamBean.getVehicleType());
        mTvPickTime = findViewById(R.id.tv_pickup_time);
        mTvReturnTime = findViewById(R.id.tv_return_time);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConfirmRenewAdapter();
        rvList.setAdapter(mAdapter);
        // Each array index is a pay position. selectPay highlights the icon whose index equals its
        // argument, so UI_PAY_BALANCE, UI_PAY_WECHAT and UI_PAY_AILI must equal 0, 1 and 2 in this
        // order.
        mPayChoose = new ImageView[]{findViewById(R.id.iv_balance_choose), findViewById(R.id.iv_wechat_choose),
                findViewById(R.id.iv_alipay_choose)};
        findViewById(R.id.rl_balance).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        findViewById(R.id.tv_cancel_renew).setOnClickListener(this);
        // Balance is selected on open, so paying without touching a method keeps the balance
        // position.
        selectPay(UI_PAY_BALANCE);
    }

    /**
     * Stores pos in the inherited currentPayPos and marks only that icon as chosen, resetting the
     * other two. A pos outside 0 to 2 is still stored, but no icon is marked.
     */
    private void selectPay(int pos) {
        currentPayPos = pos;
        for (int i = 0; i < mPayChoose.length; i++) {
            mPayChoose[i].setImageResource(i == pos ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        }
    }

    @Override
    protected void httpGetData() {
        // Fetches the renewal by order id plus renewal code. Success fills the times, the amount
        // and the fee list; failure switches the loading layout to its error state with retry.
        addSubscribe(TravelApi.getInstance().queryRerentOrder(mParamBean.getOrderId(), mParamBean.getRerentCode())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<QueryRerentOrderModel>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Without a network the generic no-network text replaces the exception
                        // message.
                        mLoadingLayout.setErrorText(AppUtils.isNetworkConnected(mContext) ? e.getMessage() : getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(QueryRerentOrderModel data) {
                        QueryRerentOrderModel.OrderInfoBean info = data.getOrderInfo();
                        mTvPickTime.setText(DateUtils.formatOrderCountTime10(info.getPickTime()));
                        mTvReturnTime.setText(DateUtils.formatOrderCountTime10(info.getReturnTime()));
                        // waitPay must be a numeric string. Double.parseDouble throws on null or
                        // on text that is not a number, and the content is never shown. For
                        // example, "88.8" becomes 88.80元.
                        mTvPayAmount.setText(String.format("%s元", mDecimalFormat.format(Double.parseDouble(info.getWaitPay()))));
                        // Fee lines are reordered by FeeDetailUtil.sortData before the adapter
                        // replaces its whole list with them.
                        mAdapter.setNewData(FeeDetailUtil.sortData(data.getFeeDetails()));
                        mLoadingLayout.showContent();
                    }
                }));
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
                // Pays the renewal, not the parent order: the renewal code is sent together with
                // business type "23".
                goPay("23", mParamBean.getRerentCode());
                break;
            case R.id.tv_cancel_renew:
                // Cancelling needs confirmation. The negative button's listener does nothing, so
                // only the positive button calls httpCancelRerentOrder.
                CommonDialogUtil.showCustomDialog(this, "", "确定取消本次续租吗？", "确定", "取消",
                        ok -> httpCancelRerentOrder(), cancel -> {
                        });
                break;
        }
    }

    /**
     * Cancels the pending renewal by order id alone. This chain has no handleResult step, so
     * onNext checks the raw Result status itself.
     */
    private void httpCancelRerentOrder() {
        showDialog();
        addSubscribe(TravelApi.getInstance().cancelRerentOrder(mParamBean.getOrderId())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        // The progress dialog from showDialog is closed first, so it ends on every
                        // answer, accepted or refused.
                        closeDialog();
                        // Status "10000" closes the page. Any other status shows the server
                        // message and keeps the user on this page.
                        if ("10000".equals(result.status)) {
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Routes to the one-argument form, so both success paths post the same event and close the
     * page.
     */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // a balance payment answered with the paid order's code
        payResultSuccess(status);
    }

    @Override
    protected void payResultSuccess(String status) {
        // Carries the parent order id rather than the renewal code, so listeners learn which
        // running order changed. It is posted before finish.
        EventBus.getDefault().post(new RenewUpdateOrderEvent(mParamBean.getOrderId()));
        showToast("续租成功");
        finish();
    }

    /**
     * A failed payment only shows the message. The page stays open, so another method can be
     * chosen and payment tried again.
     */
    @Override
    protected void payResultFail(int errCode, String errMsg) {
        showToast(errMsg);
    }
}
