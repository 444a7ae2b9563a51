/*
 * Lets the user confirm ending an order once the car has been closed up. Pressing confirm either
 * calls the finish-auth-order API from this page, or posts an event so the time-share page does
 * the ending itself. In both cases the page closes only after the hand-off or a successful reply;
 * a failed request leaves it open with a toast.
 */
package com.selrelor.share.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.PushFinishAuthOrderEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.share.model.event.ShareFinishOrderEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 确认还车：车门车窗已关好后由用户确认结束订单。
 * orderType 为 true 时是授权订单（本页结束订单），false 时是分时租订单（交给分时租页面结束）
 */
@Route(path = "/share/ConfirmFinishOrderActivity")
public class ConfirmFinishOrderActivity extends BaseNewActivity {

    String mOrderId;
    boolean isAuthOrder;

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_confirm_finish_order;
    }

    @Override
    protected void initVariable() {
        mOrderId = getIntent().getStringExtra("orderId");
        // A missing extra defaults to false, so callers that omit orderType are treated as
        // time-share orders.
        isAuthOrder = getIntent().getBooleanExtra("orderType", false);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.share_confirm_finish_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthOrder) {
                    // Auth orders are ended here by the server request; the page stays open until
                    // the reply arrives.
                    httpFinishAuthOrder();
                } else {
                    // For time-share orders this page never calls the API itself: it broadcasts
                    // the request on the default EventBus and closes straight away, so a
                    // subscriber must already be registered to receive it.
                    EventBus.getDefault().post(new ShareFinishOrderEvent(true));
                    finish();
                }
            }
        });
    }

    @Override
    protected void httpGetData() {
    }

    private void httpFinishAuthOrder() {
        // The dialog opened here is closed in both onError and onNext; onCompleted does nothing,
        // so those two callbacks are the only paths that hide it.
        showDialog();
        // The network call runs on the io scheduler and the callbacks come back on the main
        // thread, which is what lets them touch dialogs and toasts. addSubscription ties the
        // request to the base activity's subscription handling.
        addSubscription(Api.getInstance().finishAuthOrder(mOrderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Any transport error is shown as the generic no-network tip rather than
                        // the exception text.
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only the status string "10000" counts as success; any other status keeps
                        // the page open and shows the server's msg.
                        if ("10000".equals(result.status)) {
                            // Other screens learn that the auth order has ended through this
                            // event, posted before the page closes.
                            EventBus.getDefault().post(new PushFinishAuthOrderEvent());
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
