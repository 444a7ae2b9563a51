/*
 * Shows the current user's auth orders in a pull-to-refresh list and reloads it when an update,
 * payment-success or push event arrives. The host must be an OrderListActivity: onCreate casts it,
 * and each request goes through its addSubscribe and uses its current user id. httpGetData empties
 * mDatas, which it shares with AuthOrderAdapter, refills it from the response and switches the
 * LoadingLayout between content, empty and error. Tapping a row opens the detail route with the
 * order id, while the pay button only posts an OrderListGoPayEvent for another subscriber to
 * handle.
 */
package com.selrelor.dayango.ui.fragment;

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
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.exception.ApiException;
import com.selrelor.dayango.pojo.OrderListInfo;
import com.selrelor.dayango.pojo.event.OrderListGoPayEvent;
import com.selrelor.dayango.pojo.event.PaySuccessEvent;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.adapter.AuthOrderAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderAuthFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Cast from getActivity() in onCreate, so any other host type fails with a ClassCastException
     * there.
     */
    private OrderListActivity pAty;

    private WMRefreshView rvList;  //自定义的下拉刷新模块
    private AuthOrderAdapter mAdapter;
    /**
     * Created once and handed to the adapter, then cleared and refilled in place, so the adapter
     * and the click handlers that index it by position read the same list.
     */
    private List<OrderListInfo.OrderListBean> mDatas;
    private LoadingLayout loadingLayout; //加载中布局

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pAty = (OrderListActivity) getActivity();
        mDatas = new ArrayList<>();
        // Registration runs from onCreate to onDestroy, so it lasts longer than the view built in
        // onCreateView.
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
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        // Only events whose orderType is "01", the value this fragment puts on its own go-pay
        // events, cause a reload.
        if ("01".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        if ("01".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        // Unlike the two handlers above, this one has no type check and reloads on every push.
        httpGetData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_order_list, null);

        loadingLayout = view.findViewById(R.id.loading);
        // Retry shows the loading state again and repeats the request; onNext or onError then
        // replaces that state.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        rvList = view.findViewById(R.id.recyclerView);
        mAdapter = new AuthOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);      //使用模块自带的下拉刷新
        // Load-more is off, since one request returns the whole list.
        rvList.setOnLoadListener(null);     //不需要加载更多
        rvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // position indexes mDatas directly, which works because the adapter was built on
                // that same list.
                ARouter.getInstance().build("/auth/OrderAuthInfoActivity")
                        .withString("orderId", mDatas.get(position).getId()).navigation();
            }
        });

        // Each new view triggers a first load.
        httpGetData();
        return view;
    }

    private void httpGetData() {
        // The chain applies the scheduler transformer and then handleResult, and only after that
        // does it reach the subscriber. The subscription is passed to the host through
        // addSubscribe.
        pAty.addSubscribe(Api.getInstance2().queryAuthOrderList(pAty.getCurrentUser().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderListInfo>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Ends the pull-to-refresh spinner before the error state is chosen.
                        rvList.refreshComplete();

                        // Other errors that are neither 404 nor ApiException show the error
                        // layout with its current text.
                        if (isHttp404(e)){
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                            loadingLayout.showError();
                        } else if (e instanceof ApiException){
                            loadingLayout.setErrorText(((ApiException)e).getMsg());
                            loadingLayout.showError();
                        } else {
                            loadingLayout.showError();
                        }
                    }

                    @Override
                    public void onNext(OrderListInfo data) {
                        pAty.closeDialog();
                        // The list is cleared first so that an empty response drops old rows. In
                        // that case the empty layout covers the list and the adapter is not
                        // notified.
                        mDatas.clear();
                        rvList.refreshComplete();
                        if (!AppUtils.listIsEmpty(data.getOrderList())) {
                            mDatas.addAll(data.getOrderList());
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.showEmpty();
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
        switch (view.getId()) {
            case R.id.tv_go_pay:
                // Clicks are ignored while the host is finishing.
                if (getActivity().isFinishing()) {
                    return;
                }
                OrderListInfo.OrderListBean model = mDatas.get(position);
                OrderListGoPayEvent event = new OrderListGoPayEvent();
                // The event carries the order's wait amount as totalAmount, together with its id,
                // its code and type "01".
                event.totalAmount = model.getWaitAmount();
                event.orderId = model.getId();
                event.orderCode = model.getCode();
                event.orderType = "01";
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}
