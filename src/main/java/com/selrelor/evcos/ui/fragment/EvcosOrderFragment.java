/*
 * Shows the user's charging order list inside an OrderListActivity and routes a tapped order by
 * its status. httpGetData reloads the list on every resume, on pull-to-refresh, from the retry
 * button of the empty or error state, and when an UpdateOrderListEvent with order type "09"
 * arrives over EventBus. Results go into mList, the same list instance the adapter holds, so it is
 * changed in place and then notifyDataSetChanged is called. Network calls are handed to the host
 * activity's addSubscribe, and each callback returns early once the fragment is no longer added.
 */
package com.selrelor.evcos.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.ui.activity.OrderListActivity;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargingRecord;
import com.selrelor.evcos.pojo.ChargingStationInfo;
import com.selrelor.evcos.pojo.StartChargingInfo;
import com.selrelor.evcos.ui.adapter.EvcosOrderAdapter;
import com.selrelor.evcos.util.JumpUtil;
import com.selrelor.evcos.util.LoadingDialogHelp;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshListener so the refresh view's pull gesture calls onRefresh.
 */
public class EvcosOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate; supplies addSubscribe and the CommonSubscriber context for network calls,
     * and the finishing check before item clicks.
     */
    private OrderListActivity mActivity;
    private LoadingLayout    mLoadingLayout;
    /**
     * Built over mList in onCreateView, so it renders whatever mList currently holds.
     */
    private EvcosOrderAdapter mAdapter;
    /**
     * 数据list
     */
    private List<ChargingRecord> mList;
    private WMRefreshView      rvList;
    /**
     * Modal progress dialog shown only while getUnfinishedBill waits for the server.
     */
    private LoadingDialogHelp mLoadingDialogHelp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by an OrderListActivity; this cast throws ClassCastException
        // otherwise.
        mActivity = (OrderListActivity) getActivity();
        // Created in onCreate, before onCreateView, so the adapter receives a non-null list that
        // stays the same instance for the fragment's life.
        this.mList = new ArrayList<>();
        mLoadingDialogHelp = new LoadingDialogHelp();
        // Paired with the unregister in onDestroy, so events reach this fragment from creation to
        // destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WMAnalyticsUtils.onResume(getContext());
        // Reloading on each resume makes the list reflect changes made on the detail, payment or
        // charging pages opened from it.
        this.httpGetData();
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus throws when unregistering a subscriber that is not registered, so the check
        // keeps onDestroy from failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN thread mode runs the handler, and so the UI updates after the reload, on the main
     * thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        // Only events whose orderType equals "09" trigger a reload; all others are ignored.
        if ("09".equals(event.orderType)) {
            this.httpGetData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.evcos_fragment_order_list, null);
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        // The empty state shows until the first response arrives; the load started in onResume
        // replaces it.
        mLoadingLayout.showEmpty();
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进度条
                mLoadingLayout.showLoading();
                httpGetData();
            }
        });
        // init list layout
        rvList = (WMRefreshView) view.findViewById(R.id.recyclerView);
        mAdapter = new EvcosOrderAdapter(mList, getActivity());
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        // No load-more handler is set; the whole list comes from a single request.
        rvList.setOnLoadListener(null);
        rvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Taps are ignored while the activity is finishing, because clickItem may navigate
                // or start a request.
                if (mActivity.isFinishing()) return;
               // position indexes mList directly, which relies on the adapter showing mList in the
               // same order.
               clickItem(mList.get(position));
            }
        });
        return view;
    }

    /**
     * Routes by chargeOrderStatus: 8 opens the order detail page by orderNo, 7 and 6 both open
     * payment with the flag set to true, and any other value asks the server for the unfinished
     * bill. For example, status 5 leads to getUnfinishedBill.
     */
    private void clickItem(ChargingRecord dataItem) {
        if (dataItem.chargeOrderStatus == 8) {
            ARouter.getInstance().build("/evcos/EvcosOrderDetailActivity").withString("orderId", dataItem.orderNo).navigation();
        } else if (dataItem.chargeOrderStatus == 7) {
            JumpUtil.gotoPay(dataItem.orderNo, true);
        } else if (dataItem.chargeOrderStatus == 6) {
            JumpUtil.gotoPay(dataItem.orderNo, true);
        } else {
            getUnfinishedBill();
        }
    }

    /**
     * Shows the dialog, then fetches the current unfinished charging bill. With status "10000" and
     * non-null data, order status "1000" opens ChargingActivity with the whole StartChargingInfo,
     * "1003" opens the start-charge page, and any other value reloads the list. Any other response
     * shows a toast.
     */
    private void getUnfinishedBill() {
        mLoadingDialogHelp.showDialog(getContext());
        mActivity.addSubscribe(EvcosApi.getInstance()
                .chargingUnfinishedBill()
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mActivity) {
                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        // The dialog is closed on both the error and the success path, so it never
                        // stays open after the request ends.
                        mLoadingDialogHelp.closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (!isAdded()) return;
                        mLoadingDialogHelp.closeDialog();
                        if ("10000".equals(result.status)
                                && result.data != null) {
                            // Assumes chargingUnfinishedBill puts a StartChargingInfo in data; any
                            // other type throws ClassCastException here.
                            StartChargingInfo data = (StartChargingInfo) result.data;
                            if ("1000".equals(data.resultChargingOrderStatus)) {
                                ARouter.getInstance().build("/evcos/ChargingActivity")
                                        .withSerializable("startInfo", data)
                                        .navigation();
                            } else if("1003".equals(data.resultChargingOrderStatus)) {
                                gotoChargeConfirmStatingPage(data);
                            } else {
                                // Qualified with the fragment's this because the call sits inside
                                // the anonymous subscriber.
                                EvcosOrderFragment.this.httpGetData();
                            }
                        } else {
                            ToastUtil.showToast("数据异常");
                        }
                    }
                }));
    }

    /**
     * The start-charge page expects a ChargingStationInfo under "stationInfo", so this copies the
     * ten order and station fields from StartChargingInfo into a new one, and sets isStarting to
     * true.
     */
    private void gotoChargeConfirmStatingPage(StartChargingInfo startChargingInfo) {
        ChargingStationInfo chargingStationInfo = new ChargingStationInfo();
        chargingStationInfo.orderNo = startChargingInfo.orderNo;
        chargingStationInfo.stationName = startChargingInfo.stationName;
        chargingStationInfo.discountType = startChargingInfo.discountType;
        chargingStationInfo.equipmentCode = startChargingInfo.equipmentCode;
        chargingStationInfo.connectorId = startChargingInfo.connectorId;
        chargingStationInfo.chargeRate = startChargingInfo.chargeRate;
        chargingStationInfo.electrivityFee = startChargingInfo.electrivityFee;
        chargingStationInfo.serviceFee = startChargingInfo.serviceFee;
        chargingStationInfo.totalFee = startChargingInfo.totalFee;
        chargingStationInfo.evcosType = startChargingInfo.evcosType;
        ARouter.getInstance().build("/evcos/StartChargeActivity")
                .withSerializable("stationInfo", chargingStationInfo)
                .withBoolean("isStarting", true)
                .navigation();
    }

    /**
     * Http 获取数据
     */
    private void httpGetData() {
        // Fetches the charging order list; each call adds a new subscription to the host activity.
        mActivity.addSubscribe(EvcosApi.getInstance()
                .chargingOrder()
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mActivity) {
                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded()) return;
                        // A failed request shows the error state with the no-network text, and its
                        // retry button calls this method again.
                        mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result result) {
                        if (!isAdded()) return;
                        // Each response replaces the old contents instead of appending to them.
                        mList.clear();
                        // Ends the pull-to-refresh animation once any server response arrives.
                        rvList.refreshComplete();
                        if ("10000".equals(result.status)) {
                            // Unchecked cast: the order list response is expected to carry an
                            // ArrayList of ChargingRecord in data.
                            ArrayList<ChargingRecord> datas = (ArrayList<ChargingRecord>) result.data;
                            if (datas != null && datas.size() > 0) {
                                mList.addAll(datas);
                                mAdapter.notifyDataSetChanged();
                                mLoadingLayout.showContent();

                            } else {
                                // mList was cleared above, so a null or empty result shows the
                                // empty state.
                                if (mList == null || mList.size() == 0) {
                                    mLoadingLayout.showEmpty();
                                }
                            }

                        } else {
                            // A non-"10000" status shows the server's msg as the error text.
                            mLoadingLayout.setErrorText(result.msg);
                            mLoadingLayout.showError();
                        }
                    }

                }));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list.
        this.httpGetData();
    }
}
