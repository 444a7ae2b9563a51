/*
 * Loads the current user's peccancy records into a pull-to-refresh list inside a LoadingLayout,
 * which switches between loading, content, empty and error views. The single fetch in httpGetData
 * is run for pull-to-refresh, for the error view's retry and for UploadPeccancySuccessEvent. mList
 * is shared with the adapter and is refilled in place after each successful response. Tapping an
 * item opens AccountPeccancyInfoActivity with that record's id. Page enter and leave analytics are
 * recorded in onResume and onPause.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountPeccancyListInfo;
import com.selrelor.dayango.pojo.PeccancyInfo;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.pojo.event.UploadPeccancySuccessEvent;
import com.selrelor.dayango.ui.adapter.PeccancyListAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/getngo/AccountPeccancyListActivity")
public class AccountPeccancyListActivity extends BaseNewActivity implements  WMBaseAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Ad id passed to checkNotificationAd in initView.
     */
    private String mNotificationAdId = "14";
    private LoadingLayout loadingLayout;

    private WMRefreshView rvList;
    private PeccancyListAdapter mAdapter;

    /**
     * The adapter is built with this same list instance. It must be cleared and refilled rather
     * than reassigned, followed by notifyDataSetChanged, or the adapter would keep showing the old
     * list.
     */
    private List<PeccancyInfo> mList = new ArrayList<>();

    /**
     * After an upload succeeds, this posts UpdateOrderTipEvent with "12", then shows the loading
     * view and fetches the list again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uPLoadWeiZhangSuccessEvent(UploadPeccancySuccessEvent uPLoadWeiZhangSuccessEvent){
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));

        loadingLayout.showLoading();
        httpGetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3015");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3015");
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_peccancy;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // Back icon on the left, help icon on the right. The right icon opens the H5_BREAK_RULE
        // page from H5Config.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.icon_help_black);
        titleBar.setTitle(getString(R.string.wm_peccancy));

        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMAnalyticsUtils.onEvent("3015001");
                finish();
            }
        });
        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMAnalyticsUtils.onEvent("03015002");
                PageJumpUtil.goWebUrl(AccountPeccancyListActivity.this, "违章处理引导", H5Config.H5_BREAK_RULE, "", false, true);
            }
        });
    }

    @Override
    protected void initView() {

        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        loadingLayout = findViewById(R.id.loading);
        // Retry from the error view shows the loading view again before rerunning the fetch.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        rvList = findViewById(R.id.rv_peccancy);
        mAdapter = new PeccancyListAdapter(mList);
        rvList.setAdapter(mAdapter);
        rvList.setOnItemClickListener(this);
        rvList.setOnRefreshListener(this);
        // Only refresh is wired; null is passed for loading more, and each fetch replaces the
        // whole list.
        rvList.setOnLoadListener(null);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

    }

    @Override
    protected void httpGetData() {
        // Queries by the current user's id. The scheduler helper is composed before subscribing,
        // and the subscription goes to the base activity through addSubscribe.
        addSubscribe(Api.getInstance().queryPeccancyList(getCurrentUser().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<AccountPeccancyListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is stopped on failure too, or it would keep
                        // spinning after a failed pull-to-refresh.
                        rvList.setRefreshing(false);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<AccountPeccancyListInfo> accountPeccancyListInfoResult) {
                        closeDialog();
                        rvList.setRefreshing(false);
                        // Only "10000" counts as success. A success reply with null data is shown
                        // as an error with the server's message, just like a non-success status.
                        if ("10000".equals(accountPeccancyListInfoResult.status)) {
                            if (accountPeccancyListInfoResult.data != null) {
                                // Cleared on every successful response. Example: three shown
                                // records followed by an empty or null list leads to showEmpty. A
                                // non-empty list is copied in and the adapter is notified before
                                // the content view is shown.
                                mList.clear();
                                if (!AppUtils.listIsEmpty(accountPeccancyListInfoResult.data.getPeccancyList())) {
                                    mList.addAll(accountPeccancyListInfoResult.data.getPeccancyList());
                                    mAdapter.notifyDataSetChanged();
                                    loadingLayout.showContent();
                                }else{
                                    loadingLayout.showEmpty();
                                }
                            } else {
                                loadingLayout.setErrorText(accountPeccancyListInfoResult.msg);
                                loadingLayout.showError();
                            }
                        } else {
                            loadingLayout.setErrorText(accountPeccancyListInfoResult.msg);
                            loadingLayout.showError();
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(int viewType, View itemView, int position) {
        // position is used directly as an index into mList, the same list the adapter displays.
        // The record's id is passed as "peccancyId".
        ARouter.getInstance().build("/getngo/AccountPeccancyInfoActivity")
                .withString("peccancyId",mList.get(position).getId())
                .navigation();
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }
}
