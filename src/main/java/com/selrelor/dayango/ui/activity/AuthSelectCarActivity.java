/*
 * Shows the vehicles in stock between two branches for a pickup and return time, using route
 * parameters that ARouter injects into the fields. httpGetData loads the whole list from
 * queryStock and switches the loading layout between content, empty and error states;
 * pull-to-refresh and retry both call it again. A tap on an in-stock car, or on an item's use-time
 * button, stores the chosen vehicle in mVehicleInfo and runs checkUser. If the check succeeds,
 * checkUser passes the route parameters and the vehicle on to the order confirmation page. A
 * CloseSelectCarEvent closes the page.
 */
package com.selrelor.dayango.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.event.CloseSelectCarEvent;
import com.selrelor.dayango.ui.adapter.AuthSelectCarAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 认证流程：选车Activity
 */

@Route(path = "/auth/AuthSelectCarActivity")
public class AuthSelectCarActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private WMRefreshView rvCar;
    private AuthSelectCarAdapter mAdapter;
    /**
     * The list given to the adapter; it is refilled in place on each successful load.
     */
    private List<AuthVehicleListInfo> mDatas = new ArrayList<>();
    private LoadingLayout loadingLayout;
    /**
     * The vehicle picked last; it must be set before checkUser because the success callback reads
     * it.
     */
    private AuthVehicleListInfo mVehicleInfo;

    /**
     * The route fields are package-private so the generated injector can assign them. pickTime and
     * returnTime can later be replaced by the adapter's times.
     */
    @Autowired(name = "pickTime")
    String pickTime;
    @Autowired(name = "returnTime")
    String returnTime;
    @Autowired(name = "fromBno")
    String fromBno;
    @Autowired(name = "toBno")
    String toBno;
    @Autowired(name = "fromName")
    String fromName;
    @Autowired(name = "toName")
    String toName;

    /**
     * Ad id passed to the notification ad check when the view is built.
     */
    private String mNotificationAdId = "22";

    /**
     * 收到关闭选车页的事件时关闭本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelectCarEvent(CloseSelectCarEvent closeSelectCarEvent) {
        this.finish();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_car));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {

        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        rvCar = (WMRefreshView) findViewById(R.id.rv_address);
        mAdapter = new AuthSelectCarAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);

        rvCar.setAdapter(mAdapter);
        rvCar.setOnItemClickListener(this);
        rvCar.setOnRefreshListener(this);
        // No load-more listener is set: queryStock has no paging, so each load returns the full
        // list.
        rvCar.setOnLoadListener(null);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and repeats the same request.
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {

        addSubscribe(Api.getInstance2()
                .queryStock(fromBno, toBno, pickTime, returnTime)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>(this) {

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);

                        // When the device is offline, the error state shows a no-network message.
                        // Otherwise the failure is shown as an empty page with the error's own
                        // message.
                        if (!AppUtils.isNetworkConnected(AuthSelectCarActivity.this)) {
                            loadingLayout.showError();
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_car);
                            loadingLayout.setEmptyText(e.getMessage());
                        }

                    }

                    @Override
                    public void onNext(List<AuthVehicleListInfo> datas) {

                        // Ends the pull-to-refresh animation for any successful response, empty or
                        // not.
                        rvCar.setRefreshing(false);

                        // A non-empty response replaces the list and shows it. An empty one shows
                        // the no-stock page and leaves the old items in mDatas.
                        if (!AppUtils.listIsEmpty(datas)) {
                            mDatas.clear();
                            mDatas.addAll(datas);
                            mAdapter.notifyDataSetChanged();

                            loadingLayout.showContent();
                        } else {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_car);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_car_stock));
                        }

                    }

                }));

    }

    @Override
    public void onItemClick(int mode, View v, int position) {

        mVehicleInfo = mDatas.get(position);

        // A car is selectable only when freeNum is present and at least 1. For example, "0" or an
        // empty value ignores the tap, while "2" goes on to checkUser.
        if (TextUtils.isEmpty(mVehicleInfo.getFreeNum()) ||
                Integer.parseInt(mVehicleInfo.getFreeNum()) < 1) {
            return;
        }

        // 有库存时，直接检测用户
        checkUser();

    }

    private void checkUser() {
        // Only the success callback is handled here, so a failed check leaves the user on this
        // page.
        httpCheckUser("1", new CheckUserCallBack() {
            @Override
            public void success() {

                // Forwards the same six route keys, plus the serialized vehicle under
                // vehicleListInfo, to the confirmation page.
                Bundle bundle = new Bundle();
                bundle.putString("pickTime", pickTime);
                bundle.putString("returnTime", returnTime);
                bundle.putString("fromBno", fromBno);
                bundle.putString("toBno", toBno);
                bundle.putString("fromName", fromName);
                bundle.putString("toName", toName);
                bundle.putSerializable("vehicleListInfo", mVehicleInfo);

                ARouter.getInstance()
                        .build("/auth/OrderSureInfoActivity")
                        .with(bundle)
                        .navigation();

            }
        });

    }

    @Override
    public void onRefresh() {

        httpGetData();

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // The use-time button replaces pickTime and returnTime with the times held by the adapter
        // before checkUser. Unlike a row tap, it does not check freeNum.
        if (view.getId() == R.id.tv_use_time) {
            WMAnalyticsUtils.onEvent(mContext, "100009");
            pickTime = mAdapter.getStartTime();
            returnTime = mAdapter.getEndTime();

            mVehicleInfo = mDatas.get(position);

            checkUser();
        }
    }

}
