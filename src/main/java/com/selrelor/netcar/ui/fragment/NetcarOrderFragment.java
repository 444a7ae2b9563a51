/*
 * Shows a paged list of ride orders inside an OrderListActivity and opens a tapped order's detail
 * screen by its code. Pull-to-refresh, the error retry button and any BottomViewEvent all reset to
 * page 1 and call httpGetData(true), which replaces the list. Load-more advances the page and
 * calls httpGetData(false), which appends to the list. The fields page, pageSize and totalCount
 * hold the shared paging state. totalCount is written only by refresh responses, and every
 * response compares the adapter's size against it to stop load-more. The host must be an
 * OrderListActivity, because the fragment casts it and uses it to hold subscriptions and close its
 * dialog.
 */
package com.selrelor.netcar.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CommonListInfo;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.NetcarOrderInfo;
import com.selrelor.netcar.ui.adapter.CarOrderAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetcarOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, WMBaseAdapter.OnItemClickListener {

    private OrderListActivity mActivity;

    private LoadingLayout loadingLayout;
    private WMRefreshView refreshView;
    private CarOrderAdapter adapter;

    /**
     * Sent as a string with each request, so every page asks for twelve orders.
     */
    private int pageSize = 12;
    private int page = 1;
    /**
     * Starts at 0 and is updated only by a refresh response; load-more responses are compared
     * against the total from the latest refresh.
     */
    private int totalCount;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomViewEvent(BottomViewEvent mEvent) {
        page = 1;
        httpGetData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mActivity = (OrderListActivity) getActivity();
        // Registered here so any BottomViewEvent, whatever its code, reloads the list from the
        // first page.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_order, container, false);

        loadingLayout = view.findViewById(R.id.loading);
        refreshView = view.findViewById(R.id.recyclerView);

        // Retry reuses the current page value, which is 1 after a failed refresh, and reloads with
        // refresh semantics.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData(true);
        });

        adapter = new CarOrderAdapter();
        adapter.setOnItemClickListener(this);

        refreshView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadListener(this);

        // The first load runs as soon as the view exists, with page still at its initial value of
        // 1.
        httpGetData(true);

        return view;
    }

    private void httpGetData(final boolean isRefresh) {
        // The subscription is passed to the host activity's addSubscribe instead of being kept by
        // the fragment.
        mActivity.addSubscribe(NetCarApi.getInstance().carOrderList(String.valueOf(page), String.valueOf(pageSize))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CommonListInfo<NetcarOrderInfo>>() {
                    @Override
                    public void onNext(CommonListInfo<NetcarOrderInfo> orderInfo) {
                        refreshView.refreshComplete();
                        mActivity.closeDialog();
                        // A refresh replaces the adapter data. An empty first page shows the empty
                        // state and leaves the adapter's old data in place.
                        if (isRefresh) {
                            totalCount = orderInfo.getTotal();
                            if (AppUtils.listIsEmpty(orderInfo.getOrderList())) {
                                loadingLayout.showEmpty();
                            } else {
                                adapter.setNewData(orderInfo.getOrderList());
                                loadingLayout.showContent();
                            }
                        } else {
                            if (AppUtils.listIsEmpty(orderInfo.getOrderList())) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.addData(orderInfo.getOrderList());
                            }
                        }
                        // For example, with totalCount 30 and pageSize 12, the counts after each
                        // page are 12, 24 and then 30, and 30 >= 30 ends load-more. A total of 0
                        // ends it at once.
                        int count = adapter.getData().size();
                        if (count >= totalCount) {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mActivity.closeDialog();
                        // A failed load-more undoes the increment from onLoadMoreRequested, so the
                        // next attempt asks for the same page; the visible list is kept.
                        if (!isRefresh) {
                            page -= 1;
                            adapter.loadMoreFail();
                            return;
                        }
                        // When a refresh fails, the error screen shows a no-network string if the
                        // device is offline, and otherwise the exception's message.
                        if (!AppUtils.isNetworkConnected(mActivity)) {
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.setErrorText(e.getMessage());
                        }
                        loadingLayout.showError();
                    }
                }));
    }

    @Override
    public void onRefresh() {
        page = 1;
        httpGetData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; a failed load-more steps it back.
        page += 1;
        httpGetData(false);
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        List<NetcarOrderInfo> infoList = adapter.getData();
        // The click position is used directly as an index into the adapter's data list.
        NetcarOrderInfo orderInfo = infoList.get(position);
        // The detail screen is reached by route path and receives the order's code under the key
        // "orderCode".
        ARouter.getInstance().build("/netcar/NetcarOrderActivity")
                .withString("orderCode", orderInfo.getCode())
                .navigation();
    }
}
