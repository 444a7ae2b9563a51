/*
 * Shows a paged list of recent charge records for one station over a set number of days, with a
 * success count and a success percentage above the list. Inflation fills the child references in
 * onFinishInflate, and initViewDatas then stores the query keys and asks for page 1. Each request
 * goes through getRecentChargeRecord, which first cancels any request still running. A reply for
 * page 1 replaces the list and a reply for a later page appends to it. Pull-up load more asks for
 * the page after mCurrentPage, and detaching from the window unregisters from the event bus and
 * cancels the pending request.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.NoNetworkEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.RecentChargeRecord;
import com.selrelor.evcos.pojo.RecentChargeRecordData;
import com.selrelor.evcos.ui.adapter.EvcosRecentChargingAdapter;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 7日或者30日的记录
 * 自定义view
 */
public class Day7_30View extends LinearLayout implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handle of the single request in flight. It is replaced on each new request and set back to
     * null once disposed, so disposeGetRecent can be called any number of times.
     */
    private Disposable mGetRecentDisposable = null;
    private WMRefreshView rvRefresh;
    private EvcosRecentChargingAdapter mAdapter;
    /**
     * Backing list shared with the adapter, which is built around this same instance. It is
     * changed in place and the adapter is then notified, so it must not be reassigned.
     */
    private List<RecentChargeRecord> mDatas = new ArrayList<>();
    /**
     * Last page that returned records. It stays 0 until the first non-empty reply, so load more
     * then asks for page 1. An empty page does not advance it, so the next load more asks for the
     * same page again.
     */
    private int mCurrentPage = 0;
    /**
     * Page size sent with every request.
     */
    private int mPageSize = 10;
    private LoadingLayout loadingLayout;
    /**
     * Used for string lookups in the request callbacks and in the statistics header. Only the
     * Activity factory sets it; a view made through the parent factory needs setmBaseActivity
     * before any reply arrives.
     */
    private BaseNewActivity mBaseActivity;
    private String mEvcosType;
    private String mStationId;
    // 天数
    private int mDays;
    private TextView tvSuccessNum;
    private TextView tvChargingSuccessPercent;

    public Day7_30View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Day7_30View newInstance(BaseNewActivity context) {
        // Inflated without a parent. onFinishInflate has already run when inflate returns, so the
        // children exist before the activity is attached.
        Day7_30View view = (Day7_30View) LayoutInflater.from(context).inflate(R.layout.evcos_view_recent_charging_day7, null);
        view.setmBaseActivity(context);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static Day7_30View newInstance(ViewGroup parent) {
        return (Day7_30View) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_view_recent_charging_day7, parent, false);
    }

    /**
     * Stores the query keys and fetches page 1 at once. Call this after inflation, because the
     * request callbacks use the list and loading views. If the type or station is empty, nothing
     * is fetched.
     */
    public void initViewDatas(String evcosType, String stationId, int days) {
        mEvcosType = evcosType;
        mStationId = stationId;
        mDays = days;
        httpGetData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers so that onEvent receives NoNetworkEvent. The registration is paired with the
        // unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked first, so a detach without a matching attach does not try to unregister a
        // subscriber that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels the pending request so that its callbacks do not update a detached view.
        disposeGetRecent();
    }

    private void disposeGetRecent() {
        if (mGetRecentDisposable != null) {
            mGetRecentDisposable.dispose();
            mGetRecentDisposable = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvSuccessNum = (TextView) findViewById(R.id.tv_success_num);
        tvChargingSuccessPercent = (TextView) findViewById(R.id.tv_success_percent);
        rvRefresh = (WMRefreshView) findViewById(R.id.rv_refresh);
        // The adapter holds mDatas itself, so later changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new EvcosRecentChargingAdapter(mDatas, getContext());
        rvRefresh.setAdapter(mAdapter);
        initListEmptyView();
        // 屏蔽下拉刷新功能,仅保留上拉加载更多功能
        rvRefresh.setOnRefreshListener(null);
        rvRefresh.setOnLoadListener(this);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        loadingLayout.setRetryListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-requests the page after the last one that succeeded. For example, with page 2
                // loaded and page 3 failed, retry asks for page 3. Before any records have
                // arrived, it asks for page 1.
                loadingLayout.showLoading();
                // 重新请求下一页数据
                getRecentChargeRecord(mCurrentPage + 1);
            }
        });
    }

    public void setmBaseActivity(BaseNewActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * 列表控件的空数据view初始化
     */
    private void initListEmptyView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = layoutInflater.inflate(R.layout.evcos_activity_recent_charging_info_list_empty, null);
        rvRefresh.setEmptyView(emptyView);
    }

    /********************
     * 各种 订阅事件响应
     *******************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        // Ends the refresh indicator when the no-network event arrives. ThreadMode.MAIN delivers
        // the event on the main thread, as view calls require.
        rvRefresh.refreshComplete();
    }

    /**
     * 请求数据
     */
    private void httpGetData() {
        // Both keys are required by the request; if either is empty, only a log line is written.
        if (TextUtils.isEmpty(mEvcosType)
                || TextUtils.isEmpty(mStationId)) {
            LogUtil.logJsonSecondary("mEvcosType or mStationId is empty");
            return;
        }
        // rvRefresh is null before inflation finishes. In that case the request still goes out,
        // but the scroll to the top and the refresh indicator are skipped.
        if (rvRefresh != null) {
            rvRefresh.setListViewTop();
            rvRefresh.showRefresh();
        }
        // Always starts from page 1, and the reply then clears the old rows.
        getRecentChargeRecord(1);
    }

    /**
     * 获取最近充电信息
     */
    private void getRecentChargeRecord(int page) {
        // Cancelling first means only one reply at a time can change the list. For example, a load
        // more still running when initViewDatas is called is dropped.
        disposeGetRecent();
        mGetRecentDisposable = EvcosApi.getInstance()
                .getRecentChargeRecord(mEvcosType, mStationId, mDays, mPageSize, page)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    public void onError(Throwable e) {
                        // On failure the refresh indicator stops, the header falls back to
                        // placeholders, a toast appears, and the error layout offers retry.
                        rvRefresh.refreshComplete();
                        super.onError(e);
                        showTopStatisticsUi(null);
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net_tip));
                        loadingLayout.setErrorText(mBaseActivity.getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result data) {
                        rvRefresh.refreshComplete();
                        // status字段是字符串，使用equals("10000")
                        if ("10000".equals(data.status)) {
                            RecentChargeRecordData recentChargeRecordData = (RecentChargeRecordData) data.getData();
                            showTopStatisticsUi(recentChargeRecordData);
                            // For an empty reply, page 1 clears the list so the empty view shows.
                            // A later page keeps the existing rows and calls loadEnd, and
                            // mCurrentPage stays unchanged.
                            if (recentChargeRecordData == null || recentChargeRecordData.recentChargeRecord == null || recentChargeRecordData.recentChargeRecord.size() == 0) {
                                // 第1页
                                if (page == 1) {
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // 上拉加载更多
                                    mAdapter.notifyDataSetChanged();
                                    rvRefresh.loadEnd();
                                }
                            } else {
                                // 记录当前页
                                mCurrentPage = page;
                                // Page 1 replaces the rows and later pages append. For example,
                                // pages 1 and 2 with 10 records each give 20 rows.
                                if (mCurrentPage == 1) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(recentChargeRecordData.recentChargeRecord);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Reached for every success reply, empty or not, so the loading or
                            // error state is cleared.
                            loadingLayout.showContent();
                        } else {
                            LogUtil.logJsonSecondary("getRecentChargeRecord fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                        }
                    }
                });
    }

    /**
     * 显示成功率UI，如果返回的数据为空，则显示 --
     */
    private void showTopStatisticsUi(RecentChargeRecordData data) {
        // A null value, as passed on request failure, puts the default text into both fields.
        if (data == null) {
            tvSuccessNum.setText(mBaseActivity.getString(R.string.evcos_default_text));
            tvChargingSuccessPercent.setText(mBaseActivity.getString(R.string.evcos_default_text));
        } else {
            String succStr;
            // Counts of 100 or more are capped in the display. For example, 100 shows "99+" and 99
            // shows "99".
            if (data.succeCount >= 100) {
                succStr = "99+";
            } else {
                succStr = String.valueOf(data.succeCount);
            }
            tvSuccessNum.setText(succStr);
            // The percentage is shown exactly as the server returned it, with no formatting.
            tvChargingSuccessPercent.setText(data.succePercent);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 下拉刷新，请求第一页数据
        getRecentChargeRecord(1);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // 让当前页记录+1
        getRecentChargeRecord(mCurrentPage + 1);
    }
}
