/*
 * Lists the usage records of one card, identified by the "cardId" extra that CardDetailActivity
 * passes in. initView wires the RecyclerView, ConsumingRecordAdapter and LoadingLayout before
 * httpGetData fills them from a single getConsumingRecord request. The retry action re-runs that
 * request, and an empty result shows the no-data image instead of the list.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.ConsumingRecordInfo;
import com.selrelor.dayango.ui.adapter.ConsumingRecordAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import java.util.List;

import ezy.ui.layout.LoadingLayout;

/**
 * 优惠卡使用记录
 */
@Route(path = "/getngo/ConsumingRecordActivity")
public class ConsumingRecordActivity extends BaseNewActivity {
    private String mCardId;
    private ConsumingRecordAdapter mAdapter;
    private LoadingLayout loadingLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_consuming_record;
    }

    @Override
    protected void initVariable() {
        mCardId = getIntent().getStringExtra("cardId");
        // Without an id, the record request has nothing to query.
        checkArg(mCardId);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_consuming_record));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        RecyclerView rvList = findViewById(R.id.rv_list);
        mAdapter = new ConsumingRecordAdapter();
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        loadingLayout = findViewById(R.id.loading);
        // Retry returns the layout to its loading state before asking again.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance().getConsumingRecord(mCardId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ConsumingRecordInfo>>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<ConsumingRecordInfo> data) {
                        // Both a null and an empty list lead to the empty view; the image is set
                        // first so that showEmpty displays it.
                        if (AppUtils.listIsEmpty(data)) {
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
                            loadingLayout.showEmpty();
                            return;
                        }
                        // The adapter gets the full list in one call each time, then the content
                        // view is revealed.
                        mAdapter.setNewData(data);
                        loadingLayout.showContent();
                    }
                }));
    }
}
