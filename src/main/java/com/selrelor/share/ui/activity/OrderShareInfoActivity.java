/*
 * Shows the details of one finished time-share order. The order id comes from the intent, and
 * httpGetData fetches the order and then either fills the labels through showOrder or switches the
 * LoadingLayout to an error state with a message. The retry button in the error state shows the
 * loading view again and repeats the same request, so loading, error and content all go through
 * one LoadingLayout.
 */
package com.selrelor.share.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.ShareOrderInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DateUtils;

import ezy.ui.layout.LoadingLayout;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分时租订单详情（已完成的订单）
 */
@Route(path = "/share/OrderShareInfoActivity")
public class OrderShareInfoActivity extends BaseNewActivity {

    String mOrderId;
    /**
     * Holds the page's three states (loading, content, error); the retry listener wired in
     * initView depends on it.
     */
    private LoadingLayout loadingLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_order_info;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_detail));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // Retry first switches back to the loading view, so the user sees progress while the same
        // request runs again.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
    }

    @Override
    protected void httpGetData() {
        // An empty or null id never reaches the network; the error view appears at once, and
        // pressing retry lands here again.
        if (TextUtils.isEmpty(mOrderId)) {
            loadingLayout.setErrorText(getString(R.string.server_date_error));
            loadingLayout.showError();
            return;
        }
        addSubscription(Api.getInstance().queryShareOrderInfo(mOrderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<ShareOrderInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures show the fixed no-network text, while server-side
                        // failures below show the server's own msg.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<ShareOrderInfo> result) {
                        // Content is shown only when the status is "10000" and data is present. A
                        // success status with null data falls through to the error branch and
                        // shows whatever msg came back.
                        if ("10000".equals(result.status) && result.data != null) {
                            showOrder(result.data);
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                }));
    }

    /**
     * Reads everything from the nested order bean, so data.getOrderInfo() is expected to be
     * non-null by the time the request succeeds.
     */
    private void showOrder(ShareOrderInfo data) {
        ShareOrderInfo.OrderInfoBean info = data.getOrderInfo();
        // 车辆信息是车辆的 JSON
        if (!TextUtils.isEmpty(info.getVehicleInfo())) {
            // The vehicle JSON is parsed into the shared vehicle class only to build "model vno".
            // When the string is empty the vehicle label keeps its layout text.
            AuthVehicleListInfo car = new Gson().fromJson(info.getVehicleInfo(), AuthVehicleListInfo.class);
            ((TextView) findViewById(R.id.tv_vehicle_info)).setText(car.getModel() + " " + car.getVno());
        }
        ((TextView) findViewById(R.id.tv_pickup_branch)).setText(info.getPickBranch());
        ((TextView) findViewById(R.id.tv_return_branch)).setText(info.getReturnBranch());
        ((TextView) findViewById(R.id.tv_pickup_time)).setText(DateUtils.formatTimes(info.getPickTime()));
        ((TextView) findViewById(R.id.tv_return_time)).setText(DateUtils.formatTimes(info.getReturnTime()));
        ((TextView) findViewById(R.id.tv_total_cost)).setText(String.format(getString(R.string.wm_yuan_string), info.getTotalAmount()));
        ((TextView) findViewById(R.id.tv_coupon_count)).setText(String.format(getString(R.string.share_unit_yuan_minus), info.getDerateAmount()));
        ((TextView) findViewById(R.id.tv_actual_amount)).setText(String.format(getString(R.string.wm_yuan_string), info.getActualAmount()));
        ((TextView) findViewById(R.id.tv_order_number)).setText(info.getCode());
        ((TextView) findViewById(R.id.tv_order_time)).setText(DateUtils.formatTimes(info.getOrderTime()));
    }
}
