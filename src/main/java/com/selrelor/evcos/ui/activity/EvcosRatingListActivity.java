/*
 * Shows a station's reviews as a paged list. The refresh and load-more callbacks set mPage and
 * then call httpGetData, which asks for one page of PAGE_SIZE reviews of the station passed in the
 * intent. A good reply either replaces the shared mDatas list (page 1) or appends to it (later
 * pages), then redraws the adapter built over that same list. Loading is turned off once the list
 * holds as many items as the reply's total.
 */
package com.selrelor.evcos.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;
import com.selrelor.evcos.pojo.discuss.DiscussItem;
import com.selrelor.evcos.pojo.discuss.DiscussListData;
import com.selrelor.evcos.ui.adapter.EvcosRatingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站的评价列表, 分页加载
 */
@Route(path = "/evcos/EvcosRatingListActivity")
public class EvcosRatingListActivity extends BaseNewActivity implements View.OnClickListener {

    /** 评价的业务类型: 充电 */
    static final int DISCUSS_BUSINESS_TYPE = 2;
    /** 评价类型: 用户评价 */
    static final int DISCUSS_TYPE = 1;
    /**
     * Page size sent with each request. It is also the divisor that turns the count of items
     * already held back into the next page number.
     */
    private static final int PAGE_SIZE = 20;

    private StationIntentData mStationIntentData;
    private WMRefreshView rvRefresh;
    private EvcosRatingAdapter mAdapter;
    /**
     * The adapter gets this list by reference, so it is changed in place and never reassigned;
     * notifyDataSetChanged then shows the new contents.
     */
    private final List<DiscussItem> mDatas = new ArrayList<>();
    private int mPage = 1;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_rating_list;
    }

    @Override
    protected void initVariable() {
        // Stays null when the intent has no such extra, and then httpGetData returns without
        // sending any request or showing the dialog.
        mStationIntentData = (StationIntentData) getIntent().getSerializableExtra("stationIntentData");
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        rvRefresh = findViewById(R.id.rv_refresh);
        mAdapter = new EvcosRatingAdapter(mDatas, this);
        rvRefresh.setAdapter(mAdapter);
        // Pull-to-refresh restarts at page 1. Old items are cleared only when that page arrives,
        // so a failed refresh leaves them on screen.
        rvRefresh.setOnRefreshListener(() -> {
            mPage = 1;
            httpGetData();
        });
        rvRefresh.setOnLoadListener(() -> {
            // The next page is worked out from the items already held. For example, 40 items with
            // PAGE_SIZE 20 gives 40 / 20 + 1 = page 3.
            mPage = mDatas.size() / PAGE_SIZE + 1;
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        if (mStationIntentData == null) {
            return;
        }
        showDialog();
        addSubscribe(EvcosApi.getInstance().getDiscussLstByPage(mStationIntentData.stationId, DISCUSS_BUSINESS_TYPE, DISCUSS_TYPE, mPage, PAGE_SIZE)
                .compose(RxUtil.<Result<DiscussListData>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<DiscussListData>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        rvRefresh.setRefreshing(false);
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<DiscussListData> result) {
                        closeDialog();
                        rvRefresh.refreshComplete();
                        // Any reply without status "10000" and non-null rows only closes the
                        // dialog and the refresh state; the list and the load-end state stay as
                        // they were.
                        if ("10000".equals(result.status) && result.data != null && result.data.Rows != null) {
                            if (mPage == 1) {
                                mDatas.clear();
                            }
                            mDatas.addAll(result.data.Rows);
                            mAdapter.notifyDataSetChanged();
                            // Total is the full count in the reply. For example, after pages of
                            // 20, 20 and 5, the 45 items held reach a total of 45, and further
                            // loading stops.
                            if (mDatas.size() >= result.data.Total) {
                                rvRefresh.loadEnd();
                            }
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
