/*
 * Shows the current user's drive orders in a refreshable list with loading, error, empty and
 * content states. httpGetData is the single loading path, called on view creation,
 * pull-to-refresh, retry and EventBus events tagged "12"; it refills mDatas in place so the
 * adapter, built on that list, shows the new rows. Row taps open the detail page by order id,
 * while the pay button only posts an OrderListGoPayEvent. The host must be an OrderListActivity,
 * which supplies the user id and keeps the request subscriptions.
 */
package com.selrelor.drive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.event.OrderListGoPayEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.drive.adapter.DriveOrderAdapter;
import com.selrelor.drive.api.DriveApi;
import com.selrelor.drive.entity.DriveListOrder;
import com.selrelor.drive.entity.DriveRecord;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用车订单
 */
public class OrderDriveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    private LoadingLayout mLoadingLayout;
    private WMRefreshView mRvList;
    private DriveOrderAdapter mAdapter;
    /**
     * The adapter is built on this same instance and click positions index into it, so it is
     * cleared and refilled rather than replaced.
     */
    private List<DriveListOrder> mDatas = new ArrayList<>();
    private OrderListActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity; every request later
        // relies on this reference for the user and the subscriptions.
        mActivity = (OrderListActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Only orderType "12", the same value onItemChildClick stamps on its pay event, reloads
        // this list; other order types are ignored.
        if ("12".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        if ("12".equals(event.orderType)) {
            httpGetData();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.drive_fragment_order_list, null);
        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to the loading view before refetching, since onError left the
                // layout showing the error view.
                mLoadingLayout.showLoading();
                httpGetData();
            }
        });
        mAdapter = new DriveOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);

        mRvList = view.findViewById(R.id.recyclerView);
        mRvList.setAdapter(mAdapter);
        mRvList.setOnRefreshListener(this);
        mRvList.setOnLoadListener(null);
        setOnItemClickListener();
        // The first fetch runs as soon as the view exists, so mLoadingLayout, mAdapter and mRvList
        // must be assigned before this call because the callbacks use them.
        httpGetData();
        return view;
    }

    private void setOnItemClickListener() {
        mRvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                if (getActivity().isFinishing()) {
                    return;
                }

                // position indexes mDatas directly, which matches the rows because the adapter
                // displays this same list.
                DriveListOrder item = mDatas.get(position);
                jump2OrderDetail(item);
            }
        });
    }

    private void jump2OrderDetail(DriveListOrder dateBean) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", dateBean.id);
        // Only the order id is passed, under the "orderId" key, so the target page must read that
        // key.
        PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
    }

    private void httpGetData() {
        // The subscription is handed to the host activity; the query uses the current user's id
        // and passes through RxUtil's two transformers before reaching the callbacks.
        mActivity.addSubscribe(
                DriveApi.getInstance().queryDriveOrderList(mActivity.getCurrentUser().getId())
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<DriveRecord>(mActivity) {

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // No connection gets the localized no-network text; any other
                                // failure shows the throwable's own message.
                                if (!AppUtils.isNetworkConnected(mActivity)) {
                                    mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                                } else {
                                    mLoadingLayout.setErrorText(e.getMessage());
                                }
                                mLoadingLayout.showError();
                            }

                            @Override
                            public void onNext(DriveRecord data) {
                                mRvList.setRefreshing(false);
                                // Old rows are dropped before new ones are added, so a reload
                                // never duplicates orders.
                                mDatas.clear();
                                if (!AppUtils.listIsEmpty(data.getOrderList())) {
                                    mDatas.addAll(data.getOrderList());
                                    mAdapter.notifyDataSetChanged();
                                    mLoadingLayout.showContent();
                                } else {
                                    mLoadingLayout.showEmpty();
                                }
                            }
                        }));
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the pay button reacts, copying the row's outstanding amount, id and code into the
        // event and leaving payment to whichever subscriber handles it.
        if (view.getId() == R.id.tv_go_pay) {
            DriveListOrder model = mDatas.get(position);
            OrderListGoPayEvent event = new OrderListGoPayEvent();
            event.totalAmount = model.waitAmount;
            event.orderId = model.id;
            event.orderCode = model.code;
            event.orderType = "12";
            EventBus.getDefault().post(event);
        }
    }
}
