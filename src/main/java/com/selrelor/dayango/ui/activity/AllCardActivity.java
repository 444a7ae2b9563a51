/*
 * Lists the user's cards from a single myCardAndCoupons request and shows them through CardAdapter
 * in a vertical RecyclerView. initView creates the adapter and the LoadingLayout before
 * httpGetData can fill them, and the retry action re-runs the same request. Only the cards part of
 * the response is used. When it is missing or empty, an empty-page image is shown instead of the
 * list.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.ui.adapter.CardAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

/**
 * 全部优惠卡 (card_type 1)
 */
@Route(path = "/getngo/AllCardActivity")
public class AllCardActivity extends BaseNewActivity {
    private int mCardType;
    private CardAdapter cardAdapter;
    private LoadingLayout loadingLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_all_card;
    }

    @Override
    protected void initVariable() {
        // Defaults to 1 when the caller passes no "card_type" extra.
        mCardType = getIntent().getIntExtra("card_type", 1);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_all_card));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        RecyclerView rvCard = findViewById(R.id.rv_card);
        cardAdapter = new CardAdapter(2);
        rvCard.setLayoutManager(new LinearLayoutManager(this));
        rvCard.setAdapter(cardAdapter);
        loadingLayout = findViewById(R.id.loading);
        // Retry resets to the loading view and repeats the request with the same arguments.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance2()
                .myCardAndCoupons("-1", "all")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(CouponCardInfo data) {
                        // A null response and an empty card list are treated alike; the empty
                        // image is set before showEmpty so that it is the one displayed.
                        if (data == null || AppUtils.listIsEmpty(data.getCards())) {
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
                            loadingLayout.showEmpty();
                            return;
                        }
                        // The adapter is given the whole card list in one call each time a
                        // response arrives.
                        cardAdapter.setNewData(data.getCards());
                        loadingLayout.showContent();
                    }
                }));
    }
}
