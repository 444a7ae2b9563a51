/*
 * Shows one card's details, fetched by the "cardId" extra and drawn by
 * CouponCardView.showForDetail. The same id is forwarded to ConsumingRecordActivity, which reads
 * it under the same "cardId" key to list the card's usage. A LoadingLayout wraps the single
 * request, and retry re-runs it.
 */
package com.selrelor.dayango.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CouponCardView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

/**
 * 优惠卡详情, 可查看使用记录
 */
@Route(path = "/getngo/CardDetailActivity")
public class CardDetailActivity extends BaseNewActivity {
    private String mCardId;
    private CouponCardView cardView;
    private LoadingLayout loadingLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_card_detail;
    }

    @Override
    protected void initVariable() {
        mCardId = getIntent().getStringExtra("cardId");
        // The id is checked here because both the detail request and the record screen depend on
        // it.
        checkArg(mCardId);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_card_detail));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        cardView = findViewById(R.id.cardView);
        loadingLayout = findViewById(R.id.loading);
        // Retry switches back to the loading view, then repeats the detail request.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        // Passes the id under "cardId", the key ConsumingRecordActivity reads, so both screens
        // describe the same card.
        findViewById(R.id.tv_consuming_record).setOnClickListener(v -> ARouter.getInstance()
                .build("/getngo/ConsumingRecordActivity")
                .withString("cardId", mCardId)
                .navigation(this));
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance().cardDetail(mCardId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo.CardsBean>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(CouponCardInfo.CardsBean data) {
                        cardView.showForDetail(data);
                        loadingLayout.showContent();
                    }
                }));
    }
}
