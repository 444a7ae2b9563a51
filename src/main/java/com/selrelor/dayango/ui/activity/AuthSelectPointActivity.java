/*
 * Lets the user pick a pickup or return point from a list fetched for the current city and user,
 * then reports the choice by event and closes. The orderStatus extra, 0 for pickup and anything
 * else for return, sets the title. It is also echoed back in AuthSelectPointEvent so the receiver
 * knows which selection was made. mDatas is handed to the adapter once and indexed by item clicks,
 * so each response refills it in place. Pull-to-refresh and the error retry both run httpGetData.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.pojo.event.AuthSelectPointEvent;
import com.selrelor.dayango.ui.adapter.AuthSelectAddressAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import ezy.ui.layout.LoadingLayout;

/**
 * 专享: 选择取车点 (orderStatus 0) 或还车点 (orderStatus 1)
 */
@Route(path = "/auth/AuthSelectPointActivity")
public class AuthSelectPointActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener {
    private int mOrderStatus;
    private final List<AuthVehiclePointInfo> mDatas = new ArrayList<>();
    private AuthSelectAddressAdapter mAdapter;
    private WMRefreshView rvAddress;
    private LoadingLayout loadingLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_point;
    }

    @Override
    protected void initVariable() {
        // A logged-in user is needed because the request below sends the user's code.
        checkArg(getCurrentUser());
        mOrderStatus = getIntent().getIntExtra("orderStatus", 0);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        // Only 0 picks the pickup title; 1 or any other value shows the return title.
        titleBar.setTitle(getString(mOrderStatus == 0 ? R.string.wm_select_take_point : R.string.wm_select_return_point));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        rvAddress = findViewById(R.id.rv_address);
        mAdapter = new AuthSelectAddressAdapter(mDatas);
        rvAddress.setAdapter(mAdapter);
        rvAddress.setOnItemClickListener(this);
        // Pull-to-refresh reuses the same request, and its spinner is stopped in both callbacks.
        rvAddress.setOnRefreshListener(this::httpGetData);
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance2()
                .queryByCity(Constants.AUTH_CITY_CODE, DataUtil.getLocInfo().getOriginalCityCode(),
                        "2", getCurrentUser().getCode(), null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        rvAddress.refreshComplete();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        // Stops the refresh indicator before anything else, as onError also does.
                        rvAddress.refreshComplete();
                        // Old points are cleared before the empty check, so an empty response
                        // leaves no stale rows once the adapter is notified below.
                        mDatas.clear();
                        if (AppUtils.listIsEmpty(datas)) {
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
                            loadingLayout.showEmpty();
                        } else {
                            mDatas.addAll(datas);
                            loadingLayout.showContent();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // position indexes mDatas, which holds exactly what the last successful response returned.
        AuthVehiclePointInfo point = mDatas.get(position);
        // Carries the point's bno and name plus mOrderStatus, so one event type serves both pickup
        // and return selection.
        EventBus.getDefault().post(new AuthSelectPointEvent(point.getBno(), point.getName(), mOrderStatus));
        finish();
    }
}
