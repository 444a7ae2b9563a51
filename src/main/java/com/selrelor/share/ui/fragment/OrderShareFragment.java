/*
 * Shows the current user's time-share orders in a refreshable list and sends each tap to the
 * screen that matches the order's status. onCreate registers the fragment on EventBus and creates
 * the shared mDatas list, and onCreateView builds the adapter over that same list and makes the
 * first request. httpGetData is the single loading path: first view creation, pull-to-refresh, the
 * retry button and the two order-type "05" events all call it. On success it replaces mDatas, and
 * in every case it drives the LoadingLayout state. The host must be an OrderListActivity, because
 * the fragment casts to it and uses its current user, its dialog and its subscription holder.
 */
package com.selrelor.share.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.OrderListInfo;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.pojo.event.UpdateShareFragmentUIEvent;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.share.ui.adapter.OrderShareAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @function: 分时租订单
 */
public class OrderShareFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private OrderShareAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter; httpGetData clears and refills it in place,
     * so the adapter sees new data after notifyDataSetChanged without being given a new list.
     */
    private List<OrderListInfo.OrderListBean> mDatas;
    /**
     * Host cast in onCreate and used for the user id, for closing its dialog and for holding
     * request subscriptions, so this fragment only works inside OrderListActivity.
     */
    private OrderListActivity activity;
    private LoadingLayout loadingLayout;
    private WMRefreshView rvList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (OrderListActivity) getActivity();
        mDatas = new ArrayList<>();
        // Registration lasts from onCreate until the unregister in onDestroy, so the event
        // handlers below are live for the fragment's whole lifetime, not only while its view
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Reports page-in and page-out analytics under one page code whenever the pager changes this
     * page's visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            WMAnalyticsUtils.onPageInEvent("6007");
        } else {
            WMAnalyticsUtils.onPageOutEvent("6007");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called on an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 更新订单列表事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        // Only events whose orderType is "05" reload this list; events for any other orderType are
        // ignored.
        if ("05".equals(event.orderType)) {
            httpGetData();
        }
    }

    /**
     * 更新支付成功刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Same filter as updateOrderListEvent: a payment on an order of type "05" reloads the list
        // so the paid order shows its new status.
        if ("05".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the XML root are not applied
        // by a container.
        View view = View.inflate(getActivity(), R.layout.fragment_order_list, null);

        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches back to the loading state before requesting again; httpGetData
                // then moves it to content, empty or error.
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        rvList = (WMRefreshView) view.findViewById(R.id.recyclerView);
        // The adapter wraps mDatas itself, which is why httpGetData mutates that list instead of
        // assigning a new one.
        mAdapter = new OrderShareAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(OrderShareFragment.this);
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        // Load-more stays off; httpGetData has no paging, so each request fetches the whole order
        // list.
        rvList.setOnLoadListener(null);
        rvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Taps are ignored while the host activity is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }

                OrderListInfo.OrderListBean dataItem = mDatas.get(position);

                Map<String, String> map = new HashMap<>();
                map.put("id", dataItem.getCode());
                WMAnalyticsUtils.onEvent("06007002", map);

                // Status picks the destination: "0" and "1" post an UpdateShareFragmentUIEvent
                // carrying the order id and status, then close this activity; "3" opens the
                // OrderShareInfoActivity route; "2" opens PayConfirmActivity flagged as coming
                // from the order list; "4", "5" and any other value do nothing.
                switch (dataItem.getStatus()) {
                    case "1":
                    case "0":
                        //预约的订单点击跳转到预约分时租页面
                        UpdateShareFragmentUIEvent event = new UpdateShareFragmentUIEvent();
                        event.orderId = dataItem.getId();
                        event.orderStatus = dataItem.getStatus();
                        EventBus.getDefault().post(event);
                        activity.finish();
                        break;

                    case "3":
                        ARouter.getInstance().build("/share/OrderShareInfoActivity")
                                .withString("orderId", dataItem.getId())
                                .navigation();
                        break;

                    case "2":
                        ARouter.getInstance().build("/share/PayConfirmActivity")
                                .withString("orderId", dataItem.getId())
                                .withBoolean("isOrderList", true)
                                .navigation();
                        break;

                    case "4":
                    case "5":
                    default:
                        break;
                }
            }
        });
        // The first load runs every time the view is created, so a recreated view always fetches
        // fresh data.
        httpGetData();
        return view;
    }

    /**
     * 获取订单列表数据
     */
    private void httpGetData() {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks below can touch views directly.
        Subscription subscription = Api.getInstance()
                .queryShareOrderList(activity.getCurrentUser().getId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<OrderListInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtil.e("onError -->");
                        // Any failure closes the host dialog and shows the fixed no-network text,
                        // whatever the actual cause.
                        activity.closeDialog();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<OrderListInfo> result) {
                        activity.closeDialog();

                        // Only status "10000" with non-null data replaces the list; any other
                        // status, or "10000" with null data, shows result.msg in the error state
                        // and leaves mDatas unchanged.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Clearing happens before the emptiness check, so an empty order
                                // list leaves mDatas empty and switches to the empty state.
                                mDatas.clear();
                                rvList.refreshComplete();

                                if (!AppUtils.listIsEmpty(result.data.getOrderList())) {
                                    mDatas.addAll(result.data.getOrderList());
                                    mAdapter.notifyDataSetChanged();
                                    loadingLayout.showContent();
                                } else {
                                    loadingLayout.showEmpty();
                                }
                            } else {
                                loadingLayout.setErrorText(result.msg);
                                loadingLayout.showError();
                            }
                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                });
        activity.addSubscription(subscription);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same full reload as the first load.
        httpGetData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the pay button inside a row is handled; it opens payment confirmation the same way
        // as tapping a row with status "2".
        if (view.getId() == R.id.tv_go_pay) {
            OrderListInfo.OrderListBean model = mDatas.get(position);
            ARouter.getInstance().build("/share/PayConfirmActivity")
                    .withString("orderId", model.getId())
                    .withBoolean("isOrderList", true)
                    .navigation();
        }
    }
}
