/*
 * Shows the user's feedback records as a paged list of 20 per page, with pull-to-refresh and
 * load-more. mPage always points at the next page to request. Refresh and retry reset it to 1 and
 * clear the shared list. Each non-empty response is appended to mDatas, the list the adapter
 * holds, and advances mPage. An empty first page shows the empty state. An empty later page ends
 * load-more. Any error switches the loading layout to an error view whose retry starts again from
 * page 1.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.FeedbackResponse;
import com.selrelor.dayango.ui.adapter.FeedbackListAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/getngo/FeedbackRecordActivity")
public class FeedbackRecordActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 1-based; only setRecords increments it, and only after a non-empty page.
     */
    private int mPage = 1;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    private List<FeedbackResponse.RecordsBean> mDatas = new ArrayList<>();
    private FeedbackListAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private WMRefreshView mFeedbackRv;
    public static final int PAGE_SIZE = 20;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback_record;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_feedback_records));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setRightImg(R.drawable.common_selector_icon_service_phone_pressed,
                v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading);
        mFeedbackRv = (WMRefreshView) findViewById(R.id.recyclerView);
        mAdapter = new FeedbackListAdapter(mDatas);
        mFeedbackRv.setAdapter(mAdapter);
        mFeedbackRv.setOnRefreshListener(this);
        mFeedbackRv.setOnLoadListener(this);
        mLoadingLayout.setRetryListener(v -> {
            // Retry resets like onRefresh but does not notify the adapter; the error view covers
            // the list until new data arrives.
            mPage = 1;
            mDatas.clear();
            queryFeedbackList();
        });
    }

    @Override
    protected void httpGetData() {
        queryFeedbackList();
    }


    @Override
    public void onRefresh() {
        mPage = 1;
        // Clearing and notifying before the request empties the list at once instead of showing
        // stale rows during the reload.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        queryFeedbackList();
    }

    @Override
    public void onLoadMoreRequested() {
        // No increment here: mPage already points past the last loaded page.
        queryFeedbackList();
    }

    private void queryFeedbackList() {
        addSubscribe(Api.getInstance2().getFeedbackRecords(mPage, PAGE_SIZE)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<FeedbackResponse>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(FeedbackResponse datas) {
                        // Empty records on page 1 show the empty view. Empty records on a later
                        // page, say page 3, keep the content and call loadEnd. setRecords then
                        // returns early, so mPage stays 3.
                        if (AppUtils.listIsEmpty(datas.getRecords()) && mPage == 1) {
                            mLoadingLayout.showEmpty();
                        } else {
                            mLoadingLayout.showContent();
                            if (AppUtils.listIsEmpty(datas.getRecords())){
                                mFeedbackRv.loadEnd();
                            }
                            setRecords(datas.getRecords());
                        }
                    }
                })
        );
    }

    /**
     * Ignores null or empty pages, so mPage advances only when rows were actually added.
     */
    private void setRecords(List<FeedbackResponse.RecordsBean> datas) {
        if (AppUtils.listIsEmpty(datas)) {
            return;
        }
        mFeedbackRv.refreshComplete();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
        mPage++;
    }


}
