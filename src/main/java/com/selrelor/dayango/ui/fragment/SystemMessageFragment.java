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

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.NoticeListModel;
import com.selrelor.dayango.pojo.event.MyMessageReadEvent;
import com.selrelor.dayango.pojo.event.NoNetworkEvent;
import com.selrelor.dayango.ui.activity.MyMessageListActivity;
import com.selrelor.dayango.ui.adapter.MyMessageAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged system message list with an unread counter that is shared with the host activity under
 * index 0.
 */
public class SystemMessageFragment extends Fragment implements WMBaseAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener
        , SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private WMRefreshView rvRefresh;
    private MyMessageAdapter mAdapter;
    private List<NoticeListModel.NoticeListItem> mDatas = new ArrayList<>();
    /**
     * Holds the last page that returned rows, so load-more asks for mCurrentPage + 1; an empty
     * page leaves it unchanged.
     */
    private int mCurrentPage = 0;
    private int mPageSize = 10;
    private MyMessageListActivity activity;
    private TextView tvUnRead;

    private int mUnReadCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is always a MyMessageListActivity.
        activity = (MyMessageListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_msg, container, false);
        initView(view);
        // Pushes the cached count (0 on first create) before the first response arrives.
        updateUnread();
        httpGetData();
        return view;
    }

    private void initView(View view) {
        rvRefresh = view.findViewById(R.id.rv_refresh);

        mAdapter = new MyMessageAdapter(mDatas, getActivity());
        rvRefresh.setAdapter(mAdapter);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.my_message_list_empty, null);
        rvRefresh.setEmptyView(emptyView);
        rvRefresh.setOnRefreshListener(this);
        rvRefresh.setOnLoadListener(this);
        rvRefresh.setOnItemClickListener(this);
    }

    // 自动下拉刷新
    protected void httpGetData() {
        // Null before onCreateView has run; the request is still sent then, with no spinner shown.
        if (rvRefresh != null) {
            rvRefresh.setListViewTop();
            rvRefresh.showRefresh();
        }
        // Always page 1, so a refresh replaces the whole list instead of appending.
        getMyMessageLstByPage(1);
    }

    private void getMyMessageLstByPage(int page) {
        activity.addSubscribe(Api.getInstance().getMyMessageList(page, mPageSize)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        // The spinner is stopped before the base handler runs, so it stops even if
                        // that handler throws.
                        rvRefresh.refreshComplete();
                        super.onError(e);
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result data) {
                        rvRefresh.refreshComplete();
                        // "10000" is the only status treated as success; any other status shows
                        // the server message.
                        if ("10000".equals(data.status)) {
                            NoticeListModel listData = (NoticeListModel) data.getData();
                            if (listData != null) {
                                // Taken from every successful page, so a later page can overwrite
                                // the count set by page 1.
                                mUnReadCount = listData.unReadCount;
                            }
                            updateUnread();
                            if (listData != null && listData.rows != null && listData.rows.size() != 0) {
                                mCurrentPage = page;
                                // Only page 1 clears; later pages append. Example: pages 1 and 2
                                // of size 10 give 20 rows.
                                if (mCurrentPage == 1) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(listData.rows);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                if (page == 1) { // 刷新
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else { // 加载更多，没有更多数据
                                    mAdapter.notifyDataSetChanged();
                                    // An empty page after the first marks the end of the list so
                                    // no further load-more is asked for.
                                    rvRefresh.loadEnd();
                                }
                            }
                        } else {
                            LogUtil.logJsonSecondary("getMyMessageLstByPage fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));
    }

    private void updateUnread() {
        // Index 0 names this tab in the activity's unread display.
        activity.updateUnread(0, mUnReadCount);
    }

    private void handleReadAll() {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                NoticeListModel.NoticeListItem item = mDatas.get(i);
                // "1" is the read flag; the same value is set for a single read message below.
                item.isRead = "1";
            }
            mAdapter.notifyDataSetChanged();
        }
        mUnReadCount = 0;
        updateUnread();
        MyMessageReadEvent event = new MyMessageReadEvent();
        event.type = MyMessageReadEvent.READ_ALL;
        // Other screens can sync from READ_ALL; this fragment ignores that type in its own
        // handler.
        EventBus.getDefault().post(event);
    }

    public void httpReadAllMessage() {
        activity.showDialog();
        activity.addSubscribe(Api.getInstance().readAllMessage()
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(activity) {
                    @Override
                    public void onError(Throwable e) {
                        activity.closeDialog();
                        super.onError(e);
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result data) {
                        activity.closeDialog();
                        if ("10000".equals(data.status)) {
                            handleReadAll();
                        } else {
                            LogUtil.logJsonSecondary("readAllMessage fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        getMyMessageLstByPage(1);
    }

    @Override
    public void onClick(View v) {
        if (activity.isFinishing()) {
            return;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getMyMessageLstByPage(mCurrentPage + 1);
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        ARouter.getInstance().build("/getngo/MyMessageDetailActivity")
                .withSerializable("message_object", mDatas.get(position)).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        rvRefresh.refreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myMessageReadEvent(MyMessageReadEvent event) {
        // Only single-read events with an id are handled here.
        if (MyMessageReadEvent.READ_Single == event.type && !TextUtils.isEmpty(event.id)) {
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    NoticeListModel.NoticeListItem item = mDatas.get(i);
                    if (event.id.equalsIgnoreCase(item.id)) {
                        item.isRead = "1";
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            // Decrements even when no loaded row matched the id, and has no floor, so the count
            // can drop below zero.
            mUnReadCount--;
            updateUnread();
        }
    }
}
