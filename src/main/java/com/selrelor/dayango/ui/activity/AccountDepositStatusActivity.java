/*
 * Shows deposit refund progress as three step icons, a status line and a detail text, all chosen
 * from the current user's deposit status in initData. A DepositStatusUpdateEvent refetches the
 * account and redraws this screen in place. Cancelling sends a cancel request, then refetches the
 * account and routes to AccountDepositActivity. Both paths store the fetched user through DataUtil
 * and post UpdateUserInfoUIEvent before acting. Status "6" is drawn as under review and "3" as
 * refunding. Any other status restores the texts that the layout had when initView ran.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.event.DepositStatusUpdateEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.CommonDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountDepositStatusActivity")
public class AccountDepositStatusActivity extends BaseNewActivity {
    /**
     * Step icons in order: audit, refund, refund finished. Each one gets either the complete or
     * the unfinished background in initData.
     */
    private ImageView ivAudit, ivRefund, ivRefundSuccess;
    private TextView tvStatus, tvContentInfo,tvCancel;
    /**
     * Ad id passed to checkNotificationAd in initView.
     */
    private String mNotificationAdId = "5";
    /**
     * The layout's original texts, captured before initData overwrites them. Without them, a
     * redraw from status "6" to a finished status would keep showing the review text.
     */
    private CharSequence mDefaultStatusText, mDefaultContentText;

    /**
     * Runs on the main thread. Passing true makes a successful refetch redraw this screen through
     * initData instead of navigating away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void depositStatusUpdateEvent(DepositStatusUpdateEvent event) {
        //押金状态变化，需要调接口获取用户数据
        httpGetUserInfo(true);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_peccancy_status;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_deposit));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        ivAudit = (ImageView) findViewById(R.id.iv_audit);
        ivRefund = (ImageView) findViewById(R.id.iv_refund);
        ivRefundSuccess = (ImageView) findViewById(R.id.iv_refund_success);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvContentInfo = (TextView) findViewById(R.id.tv_content_info);
        // Must run before any setText on these views, or the captured defaults would be
        // overwritten texts.
        mDefaultStatusText = tvStatus.getText();
        mDefaultContentText = tvContentInfo.getText();
        tvCancel = findViewById(R.id.tv_cance);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //只有审核中和退款中可取消
                if("6".equals(getCurrentUser().getDepositStatus())){
                    WMAnalyticsUtils.onEvent("3029007");
                    // Only the "是" button has a listener, which calls httpCancelDeposit. The "否"
                    // button gets null.
                    CommonDialogUtil.showCustomDialog(AccountDepositStatusActivity.this,getString(R.string.wm_tip),getString(R.string.wm_cancel_deposit_operation),"是","否",new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            httpCancelDeposit();
                        }
                    },null);
                }else if("3".equals(getCurrentUser().getDepositStatus())){
                    CommonDialogUtil.showCustomNoCancelDialog(AccountDepositStatusActivity.this,getString(R.string.wm_tip),getString(R.string.wm_cancel_deposit_progress_operation),getString(R.string.wm_know));
                }
            }
        });

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        initData();
    }

    /**
     * Assumes the views bound in initView already exist. With no current user the screen closes,
     * so every later getCurrentUser call in this method sees a non-null user.
     */
    private void initData() {
        if(getCurrentUser() == null){
            finish();
            return;
        }
        // Example: status "6" marks only the first icon complete and shows the configured
        // refund-checking text. Status "3" marks the first two icons complete. Any other value,
        // including null, marks all three complete and restores the layout defaults.
        if ("6".equals(getCurrentUser().getDepositStatus())) {
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_unfinished);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_unfinished);
            tvStatus.setText("正在审核中");
            tvContentInfo.setText(DataUtil.getConfigInfo().getRefundChecking());
        } else if ("3".equals(getCurrentUser().getDepositStatus())) {
            tvCancel.setVisibility(View.VISIBLE);
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_unfinished);
            tvStatus.setText("正在退款中");
            tvContentInfo.setText("已通过审核，押金正在回到您账户的路上，\n请耐心等待，如有疑问可联系客服");
        } else {
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_complete);
            tvStatus.setText(mDefaultStatusText);
            tvContentInfo.setText(mDefaultContentText);
        }
        //只有审核中和退款中可取消
        if("6".equals(getCurrentUser().getDepositStatus())
            || "3".equals(getCurrentUser().getDepositStatus())){
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Opens the loading dialog. On a "10000" reply it is closed by httpGetUserInfo's callbacks.
     * The other branches in this method do not call closeDialog themselves.
     */
    private void httpCancelDeposit(){
        showDialog();
        addSubscribe(
                Api.getInstance2().cancelDeposit().compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // Runs the base subscriber's error handling first, then shows the
                        // no-network toast.
                        super.onError(e);
                        showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result data) {
                        // Only "10000" counts as success. The refetch is passed false, so a
                        // successful refetch routes to AccountDepositActivity and closes this
                        // screen.
                        if ("10000".equals(data.getStatus())) {
                            httpGetUserInfo(false);
                        } else {
                            showToast(data.getMsg());
                        }
                    }
                }));
    }
    /**
     * fromPush selects what follows a successful fetch: true redraws in place (the event path),
     * false navigates away (the cancel path). The account is fetched by the current user's phone.
     * The request runs on the io scheduler and its callbacks are delivered on the Android main
     * thread, so they may touch views.
     */
    private void httpGetUserInfo(boolean fromPush) {
        Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        // closeDialog is called in both onError and onNext, so the dialog opened
                        // by httpCancelDeposit is dismissed whatever the fetch returns.
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Must come before initData, which reads getCurrentUser. Otherwise
                                // the redraw would use the old deposit status.
                                DataUtil.updateCurrentUser(result.data);
                                //退款状态刷新
                                //发送更新事件等
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                                if(fromPush){
                                    initData();
                                }else{
                                    arouterGoAndFinish("/getngo/AccountDepositActivity");
                                }
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }

                });

        // Registered with the base activity through addSubscription, unlike the cancel request,
        // which goes through addSubscribe.
        addSubscription(subscription);
    }

}
