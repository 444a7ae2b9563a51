/*
 * Lists the vehicle models available for the trip described by parameBean and lets the user pick
 * one. httpGetData queries by pick-up and return times and the from/to branches and types. It
 * replaces the contents of mDatas and switches the LoadingLayout between content, empty and error;
 * pull-to-refresh and retry both call it again. mDatas backs the adapter, so positions from either
 * click listener index it directly. Tapping a row passes parameBean and the chosen model to the
 * order confirmation screen, and tapping a child view in a row opens that model's price calendar
 * page.
 */
package com.selrelor.travel.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.TravelOrderParameterBean;
import com.selrelor.travel.ui.adapter.TravelSelectCarAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型: the models in stock at the pick-up branch for the chosen times; a model with stock
 * goes on to the order confirmation.
 */
@Route(path = "/travel/TravelSelectCarActivity")
public class TravelSelectCarActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, WMBaseAdapter.OnItemClickListener {

    /**
     * Must be present, with numeric pickTime and returnTime strings, because httpGetData parses
     * both with Long.parseLong. cityCode is used only for the price calendar link.
     */
    @Autowired(name = "orderParamInfo")
    TravelOrderParameterBean parameBean;

    private LoadingLayout loadingLayout;
    private WMRefreshView rvCar;
    private TravelSelectCarAdapter mAdapter;
    /**
     * Shared with the adapter by reference. It is cleared and refilled in place and never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<AuthVehicleListInfo> mDatas = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_select_car;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("选择车型");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        rvCar = findViewById(R.id.rv_car);
        mAdapter = new TravelSelectCarAdapter(mDatas);
        rvCar.setAdapter(mAdapter);
        rvCar.setOnRefreshListener(this);
        rvCar.setOnItemClickListener(this);
        rvCar.setOnLoadListener(null);
        // A child-view click opens the price calendar web page for that row's model and the trip
        // city. For model X and city Y, the query is ?vehicleModel=X&cityCode=Y.
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            // 价格日历
            AuthVehicleListInfo info = mDatas.get(position);
            PageJumpUtil.goWebUrl(this, "价格日历", H5Config.H5_CALENDER + "?vehicleModel=" + info.getVtno()
                    + "&cityCode=" + parameBean.cityCode, "priceCalendar", true);
        });
        // Plays the right-to-left enter animation for this screen, with no exit animation for the
        // screen underneath.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // The times are epoch values held as strings in parameBean. An empty or non-numeric value
        // throws here, before any request is made.
        addSubscribe(TravelApi.getInstance().queryByCity(Long.parseLong(parameBean.pickTime), Long.parseLong(parameBean.returnTime),
                parameBean.fromBno, parameBean.toBno, parameBean.fromType, parameBean.toType)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both outcomes stop the refresh indicator, so a pull-to-refresh never
                        // stays spinning.
                        rvCar.setRefreshing(false);
                        loadingLayout.setErrorText(AppUtils.isNetworkConnected(mContext) ? e.getMessage() : getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<AuthVehicleListInfo> list) {
                        rvCar.setRefreshing(false);
                        // Clearing first makes a refresh replace the rows rather than append to
                        // them. A null list is treated as empty.
                        mDatas.clear();
                        if (list != null) {
                            mDatas.addAll(list);
                        }
                        mAdapter.notifyDataSetChanged();
                        // An empty result shows the no-data message instead of a blank list.
                        if (mDatas.isEmpty()) {
                            loadingLayout.setEmptyText(getString(R.string.travel_no_available_data_tips));
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Models with a free count below 1 are refused. An empty or missing free count is let
        // through, and a non-numeric one throws NumberFormatException.
        AuthVehicleListInfo info = mDatas.get(position);
        // 无库存的车型不能下单
        if (!TextUtils.isEmpty(info.getFreeNum()) && Integer.parseInt(info.getFreeNum()) < 1) {
            showToast("该车型暂无库存");
            return;
        }
        // The bundle keys match the @Autowired names that the confirmation screen reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderParamInfo", parameBean);
        bundle.putSerializable("vehicleListInfo", info);
        ARouter.getInstance().build("/travel/TravelOrderSureInfoActivity").with(bundle).navigation(this);
    }
}
