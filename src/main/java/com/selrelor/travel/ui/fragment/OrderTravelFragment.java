/*
 * Shows the signed-in user's travel orders in a paged, pull-to-refresh list. onCreateView builds
 * the adapter and starts the first load. Refresh, retry and pay or update events reload from page
 * one, while load-more asks for the next page through the same httpGetData, which tracks the page
 * in mPageNum. Tapping a row opens a detail screen or returns to the main screen, depending on
 * order type and status, and the go-pay button posts an OrderListGoPayEvent. The fragment is
 * registered on EventBus from onCreate to onDestroy and needs an OrderListActivity host for the
 * user, subscriptions and dialogs.
 */
package com.selrelor.travel.ui.fragment;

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
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.event.OrderListGoPayEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.UpdateImmediateFragmentEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.TravelOrder;
import com.selrelor.travel.model.TravelRecord;
import com.selrelor.travel.ui.adapter.TravelOrderAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出行订单列表
 */
public class OrderTravelFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemChildClickListener {

    private WMRefreshView mRvList;
    private TravelOrderAdapter mAdapter;
    /**
     * Backing list handed to the adapter; every refresh clears it.
     */
    private List<TravelOrder> mDatas = new ArrayList<>();
    private OrderListActivity mActivity;
    private LoadingLayout mLoadingLayout;
    private final int PAGESIZE = 10;
    /**
     * Next page to request, counted from 1; it advances only after a non-empty page arrives.
     */
    private int mPageNum = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other activity; mActivity supplies the user
        // id, subscription tracking and dialog closing.
        mActivity = (OrderListActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * 支付成功现象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Only type "06", the same code this list stamps on its go-pay event, triggers a reload
        // from page one.
        if ("06".equals(event.orderType)) {
            httpGetData(true);
        }
    }

    /**
     * 更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        if ("06".equals(event.orderType)) {
            httpGetData(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.travel_fragment_order_list, null);
        mLoadingLayout = view.findViewById(R.id.loading);
        // Retry after an error shows the spinner again and reloads from page one.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showLoading();
                httpGetData(true);
            }
        });
        mAdapter = new TravelOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        mRvList = view.findViewById(R.id.recyclerView);
        mRvList.setAdapter(mAdapter);
        mRvList.setOnRefreshListener(this);
        mRvList.setOnLoadListener(this);
        setOnItemClickListener();
        // Initial load; every time the view is recreated, loading starts again from page one.
        httpGetData(true);
        return view;
    }

    private void setOnItemClickListener() {
        mRvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Ignores taps while the host activity is finishing, so no navigation starts from
                // a closing screen.
                if (getActivity().isFinishing()) {
                    return;
                }
                TravelOrder item = mAdapter.getItem(position);
                jump2OrderDetail(item);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        httpGetData(false);
    }

    private void jump2OrderDetail(TravelOrder orderInfo) {
        // Type 2 orders with status 8, 3, 4, 11, 5, 6 or 7 open the immediate-order detail page.
        // Any other status posts UpdateImmediateFragmentEvent, opens the main activity and
        // finishes this list. Every other type opens the travel-order detail page. Both detail
        // pages get the order id as "orderId".
        if (orderInfo.orderType == 2) {
            switch (orderInfo.status) {
                case "8":
                case "3":
                case "4":
                case "11":
                case "5":
                case "6":
                case "7":
                    ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity")
                            .withString("orderId", orderInfo.id)
                            .navigation();
                    break;
                default:
                    EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                    PageJumpUtil.goActivity("/getngo/MainActivity");
                    mActivity.finish();
                    break;
            }
        } else {
            ARouter.getInstance().build("/travel/TravelOrderInfoActivity")
                    .withString("orderId", orderInfo.id)
                    .navigation();
        }
    }

    private void httpGetData(final boolean isRefresh) {
        // A refresh restarts paging: page 1 and an emptied backing list are set before the request
        // is sent.
        if (isRefresh) {
            mPageNum = 1;
            if (mDatas != null) {
                mDatas.clear();
            }
        }
        // The subscription is registered with the activity, and RxUtil.handleResult unwraps the
        // response before onNext receives a TravelRecord.
        mActivity.addSubscribe(TravelApi.getInstance()
                .queryTravelOrderList(mActivity.getCurrentUser().getId(), mPageNum, PAGESIZE)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<TravelRecord>(mActivity) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error text is a no-network message when offline and the exception's
                        // message otherwise.
                        if (!AppUtils.isNetworkConnected(mActivity)) {
                            mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            mLoadingLayout.setErrorText(e.getMessage());
                        }
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(final TravelRecord datas) {
                        mRvList.refreshComplete();
                        mActivity.closeDialog();
                        if (isRefresh) {
                            // On refresh, an empty first page shows the empty state. Otherwise the
                            // page replaces the adapter data and mPageNum advances, for example
                            // from 1 to 2, so the next load-more asks for page 2.
                            if (AppUtils.listIsEmpty(datas.getOrderList()) && mPageNum == 1) {
                                mLoadingLayout.showEmpty();
                            } else {
                                mPageNum++;
                                mAdapter.setNewData(datas.getOrderList());
                                mLoadingLayout.showContent();
                            }
                        } else {
                            // On load-more, an empty page ends loading and leaves mPageNum
                            // unchanged. A non-empty page is appended and advances it, so after
                            // page 2 loads the next request is for page 3.
                            if (AppUtils.listIsEmpty(datas.getOrderList())) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mPageNum++;
                                mAdapter.addData(datas.getOrderList());
                            }
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        httpGetData(true);
    }

    private void setOrderListDatas(List<TravelOrder> datas) {
        mRvList.refreshComplete();
        mPageNum++;
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Go-pay button: records analytics event "300001", then posts an OrderListGoPayEvent
            // with the row's waitAmount as totalAmount, its id, its code and order type "06".
            // Other child views are ignored.
            case R.id.tv_go_pay:
                WMAnalyticsUtils.onEvent(mActivity, "300001");
                TravelOrder model = mAdapter.getItem(position);
                OrderListGoPayEvent event = new OrderListGoPayEvent();
                event.totalAmount = model.waitAmount;
                event.orderId = model.id;
                event.orderCode = model.code;
                event.orderType = "06";
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}
