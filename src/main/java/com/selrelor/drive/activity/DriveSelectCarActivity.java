/*
 * Lists vehicle types available for the chosen pick-up and return times and branches. A
 * LoadingLayout switches between loading, error, empty and content states. Tapping a vehicle with
 * stock opens the order confirmation screen, passing along the original order parameters and the
 * chosen vehicle. The times in the order parameters must be numeric strings, because httpGetData
 * parses them as longs.
 */
package com.selrelor.drive.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.adapter.DriveSelectCarAdapter;
import com.selrelor.drive.api.DriveApi;
import com.selrelor.drive.entity.DriveOrderParameterBean;

import java.util.ArrayList;
import java.util.List;

import ezy.ui.layout.LoadingLayout;

/**
 * 自驾游选车：按取还车时间和网点查库存，选中有库存的车型去确认订单
 */
@Route(path = "/drive/DriveSelectCarActivity")
public class DriveSelectCarActivity extends BaseNewActivity {

    DriveOrderParameterBean mOrderParamInfo;
    private LoadingLayout loadingLayout;
    /**
     * The adapter is created over this same list instance, so the list is filled in place and then
     * notifyDataSetChanged is called instead of replacing the list.
     */
    private final List<AuthVehicleListInfo> mDatas = new ArrayList<>();
    private DriveSelectCarAdapter mAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_select_car;
    }

    @Override
    protected void initVariable() {
        mOrderParamInfo = (DriveOrderParameterBean) getIntent().getSerializableExtra("orderParamInfo");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.drive_select_car_title));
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
        // Retry shows the loading state again and repeats the same request.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        RecyclerView rvList = findViewById(R.id.recyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DriveSelectCarAdapter(mDatas);
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // A freeNum that parses below 1, such as "0", blocks the order with a toast. "3"
                // goes on to confirmation, and an empty freeNum also goes on. A non-numeric
                // freeNum would throw NumberFormatException.
                AuthVehicleListInfo car = mDatas.get(position);
                // 无库存的车型不能下单
                if (!TextUtils.isEmpty(car.getFreeNum()) && Integer.parseInt(car.getFreeNum()) < 1) {
                    showToast(R.string.drive_no_stock);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderParamInfo", mOrderParamInfo);
                // Both extras use the keys DriveOrderSureActivity reads in initVariable.
                bundle.putSerializable("vehicleListInfo", car);
                PageJumpUtil.goActivity("/drive/DriveOrderSureActivity", bundle);
            }
        });
        rvList.setAdapter(mAdapter);
    }

    @Override
    protected void httpGetData() {
        // pickTime and returnTime are parsed with Long.parseLong, so a null or non-numeric value
        // throws before the request is built.
        addSubscribe(DriveApi.getInstance().queryByCity(Long.parseLong(mOrderParamInfo.pickTime),
                Long.parseLong(mOrderParamInfo.returnTime), mOrderParamInfo.fromBno, mOrderParamInfo.toBno)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(e.getMessage());
                        // The error text comes from the exception message and shows in
                        // LoadingLayout's error state, whose retry calls this method again.
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<AuthVehicleListInfo> data) {
                        // Old rows are cleared first, so a retry never mixes stale and new
                        // results. An empty or null response then shows the empty state.
                        mDatas.clear();
                        if (AppUtils.listIsEmpty(data)) {
                            loadingLayout.showEmpty();
                            return;
                        }
                        mDatas.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                }));
    }
}
