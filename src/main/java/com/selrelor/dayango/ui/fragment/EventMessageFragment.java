/*
 * Shows a paged, pull-to-refresh list of activity notifications fetched from the server, and opens
 * an item's forward URL when it is tapped. Page 1 is requested as soon as the view is built. A
 * refresh resets mCurrentPage to 1 and a load-more raises it, and both go through
 * httpReadAllMessage. Results land in mData, which the adapter displays: page 1 replaces the list,
 * later pages append to it, and an empty later page ends loading. Each Rx subscription is
 * registered with the host MyMessageListActivity, so this fragment must be hosted by that
 * activity.
 */
package com.selrelor.dayango.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.ui.activity.MyMessageListActivity;
import com.selrelor.dayango.ui.adapter.ActiveMessageAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.travel.model.EventNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 活动通知Fragment
 */

public class EventMessageFragment extends Fragment implements
        WMBaseAdapter.OnItemClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity captured in onCreate; it owns the Rx subscriptions and is the context for
     * CommonSubscriber. The cast throws ClassCastException if another activity hosts this
     * fragment.
     */
    private MyMessageListActivity activity;

    private ActiveMessageAdapter mAdapter;
    /**
     * The 1-based page last requested. Load-more raises it, and it is moved back by one when that
     * same page fails, so the next load-more asks for that page again.
     */
    private int mCurrentPage = 1;

    private int mPageSize = 10;

    private WMRefreshView rvRefresh;


    /**
     * Rows given to the adapter; the response callbacks clear and append to this list and then
     * call notifyDataSetChanged.
     */
    private List<AdInfo> mData = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MyMessageListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_msg, container, false);
        initView(view);
        httpGetData();
        return view;
    }

    private void httpGetData(){
        // Always asks for page 1 and leaves mCurrentPage unchanged, which starts at 1.
        this.httpReadAllMessage(1);
    }

    private void initView(View  view){
        rvRefresh = (WMRefreshView) view.findViewById(R.id.rv_refresh);
        mAdapter = new ActiveMessageAdapter(mData, getContext());
        rvRefresh.setAdapter(mAdapter);
        LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE));
        View emptyView = inflater.inflate(R.layout.my_message_list_empty, null);
        TextView tv_message = (TextView) emptyView.findViewById(R.id.tv_message);
        tv_message.setText("暂无活动通知");
        // The refresh view shows this when there are no rows, for example after an empty first
        // page.
        rvRefresh.setEmptyView(emptyView);
        rvRefresh.setOnRefreshListener(this);
        rvRefresh.setOnLoadListener(this);
        rvRefresh.setOnItemClickListener(this);
    }
    /**
     * 分页获取活动通知
     */
    public void httpReadAllMessage(final int page) {
        activity.addSubscribe(Api.getInstance()
                .getActivityNotifications(page,mPageSize)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(activity){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rvRefresh.refreshComplete();
                        // Rolls back a failed load-more: if page 2 fails, mCurrentPage goes from 2
                        // to 1, so the next load-more retries page 2. The equality test skips the
                        // rollback if a refresh has already reset the counter meanwhile, and page
                        // 1 is never rolled back.
                        if (page > 1 && mCurrentPage == page) {
                            mCurrentPage--;
                        }
                        ToastUtil.showToast(e.toString());
                    }

                    @Override
                    public void onNext(Result data) {
                        // Stops the refresh or load indicator on every response, whether or not
                        // the status counts as success.
                        rvRefresh.refreshComplete();
                        if ("10000".equals(data.status)) {
                            // 接口访问成功
                            EventNoticeModel eventNoticeModel = (EventNoticeModel)data.data;
                            // A missing model, a null row list or an empty row list all count as
                            // no data.
                            if (eventNoticeModel == null
                                    || eventNoticeModel.getRows() == null
                                    || eventNoticeModel.getRows().size() <= 0) {
                                // 没有数据
                                if (page == 1) {
                                    // 第一页，清空原有数据
                                    mData.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // 不是第一页，停止加载
                                    mAdapter.notifyDataSetChanged();
                                    // An empty page beyond the first tells the refresh view that
                                    // loading has ended.
                                    rvRefresh.loadEnd();
                                }
                                return;
                            } else {
                                // 有数据
                                if (mCurrentPage == 1) {
                                    // 第一页，清空原有数据
                                    mData.clear();
                                }
                                // Example: after a refresh, page 1's rows replace the list; a
                                // load-more then requests page 2, and its rows are appended after
                                // them.
                                mData.addAll(eventNoticeModel.getRows());
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            LogUtil.e("getMyMessageLstByPage fail:" + data.getMsg());
                            // Same rollback as in onError, applied when the server answers with a
                            // non-success status.
                            if (page > 1 && mCurrentPage == page) {
                                mCurrentPage--;
                            }
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));

    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response replace the list instead of appending to it.
        mCurrentPage = 1;
        httpReadAllMessage(mCurrentPage);
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter is raised before the request; the failure callbacks undo this.
        mCurrentPage++;
        httpReadAllMessage(mCurrentPage);
    }

    @Override
    public void onItemClick(int viewType, View childView, int position) {
        AdInfo message = mAdapter.getData().get(position);
        // Items without a forward URL ignore the tap.
        if(message != null && !TextUtils.isEmpty(message.getForwardUrl())){
            PageJumpUtil.goWebUrl(message.getForwardUrl(),"mall");
        }
    }
}
