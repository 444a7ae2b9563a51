/*
 * Shows the recharge screen. The balance request fills a three-column grid of recharge amounts,
 * the user picks one amount and one of two payment channels, and the recharge button passes both
 * to the inherited third-party pay call. mPosition holds the index of the chosen amount in mDatas.
 * currentPayPos, inherited from the pay base class, holds the channel: 1 for WeChat, 2 for Alipay.
 * A successful payment posts an UpdateAccountEvent and closes the screen, and a failed one shows
 * the returned message.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.AccountBalanceInfo;
import com.selrelor.dayango.pojo.event.UpdateAccountEvent;
import com.selrelor.dayango.ui.adapter.ReChargeAdapter;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountRechargeActivity extends BaseNewPayActivity implements View.OnClickListener {

    /**
     * Switches between the loading, error and content states; its retry listener reloads the data
     * through httpGetData.
     */
    private LoadingLayout loadingLayout;
    /**
     * Ad id passed to CommonAdView.checkNotificationAd when the view is built.
     */
    private String mNotificationAdId = "3";
    /**
     * Index into mDatas of the selected amount; -1 means none, and clickGoPay refuses to pay while
     * it is -1.
     */
    private int mPosition = -1;
    private ReChargeAdapter mAdapter;
    /**
     * Backing list handed to mAdapter, so initData clears and refills this same instance instead
     * of replacing it.
     */
    private List<AccountBalanceInfo.RechargeListBean> mDatas = new ArrayList();
    private ImageView ivWechat;
    private ImageView ivAlipay;
    /**
     * Indexed by channel number: slot 0 is null so that channel 1 maps to the WeChat mark and
     * channel 2 to the Alipay mark.
     */
    private ImageView [] imgs ;

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // Back icon on the left closes the screen, and the service phone icon on the right opens
        // the contact dialog.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_recharge));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state again so the error view is replaced while the retry
                // request runs.
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        RecyclerView rvAmount = findViewById(R.id.rv_list);
        // Amounts are laid out three per row.
        rvAmount.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new ReChargeAdapter(mDatas);
        rvAmount.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // The grid reports taps through the adapter, and selectItem keeps a single amount
                // marked.
                selectItem(position);
            }
        });

        ivWechat = findViewById(R.id.iv_wechat_circle);
        ivAlipay = findViewById(R.id.iv_alipay_circle);
        imgs = new ImageView[]{null,ivWechat,ivAlipay};

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);

        // Preselects channel 1 (WeChat) and paints the marks; clickPay does nothing if channel 1
        // is already current.
        clickPay(1);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    public void onClick(View v) {
        // The rl_nickname row selects channel 1 and rl_alipay selects channel 2. tv_recharge
        // starts payment, and tv_rule opens the recharge agreement page in a web view.
        switch (v.getId()) {
            case R.id.rl_nickname:
                clickPay(1);
                break;
            case R.id.rl_alipay:
                clickPay(2);
                break;
            case R.id.tv_recharge:
                clickGoPay();
                break;
            case R.id.tv_rule:
                PageJumpUtil.goWebUrl(this, "充值协议", H5Config.H5_DEPOSIT_RULE_URL, "rechargeRule", false);
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order that an amount is chosen, that a channel is chosen, and, for channel 1, that
     * the app with package com.tencent.mm is installed. It shows a toast and stops at the first
     * check that fails.
     */
    private void clickGoPay() {
        if (mPosition == -1) {
            showToast("请先选择充值金额");
            return;
        }
        if (currentPayPos==-1){
            showToast("请先选择支付方式");
            return;
        }

        if (currentPayPos==1&&!AppUtils.isAppAvilible(this,"com.tencent.mm")){
            showToast("本机上未安装微信");
            return;
        }

        // Both channels send the chosen amount's id, WeChat as pay code "5" and Alipay as "1";
        // the analytics value is "01" or "02".
        if (currentPayPos==1){
            httpThirdPay("1", "", "5", mDatas.get(mPosition).getId());
            Map<String,String> map=new HashMap<>();
            map.put("Payment method","01");
            WMAnalyticsUtils.onEvent("3014003",map);
        }else if (currentPayPos==2){
            httpThirdPay("1", "", "1", mDatas.get(mPosition).getId());
            Map<String,String> map=new HashMap<>();
            map.put("Payment method","02");
            WMAnalyticsUtils.onEvent("3014003",map);
        }else{
            // Reached only when currentPayPos holds something other than -1, 1 or 2; it logs the
            // error and shows the server data error toast.
            LogUtil.e("错误状态 ——->");
            showToast(R.string.server_date_error);
        }


    }

    @Override
    protected void httpGetData() {
        // Requests balance info for the current user's phone. onNext passes the result to
        // initData, and onError switches the loading layout to its no-network error after the base
        // handling.
        addSubscribe(Api.getInstance2().accountBalance(getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<AccountBalanceInfo>handleResult())
                .subscribeWith(new CommonSubscriber<AccountBalanceInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(AccountBalanceInfo data) {
                        initData(data);
                    }
                }));
    }

    /**
     * Replaces the amount list and shows the content. For a non-empty list the first amount is
     * marked, so a list of four amounts leaves mPosition at 0 with item 0 selected. An empty list
     * returns before the adapter is notified, and mPosition stays -1.
     */
    private void initData(AccountBalanceInfo data) {
        mPosition = -1;
        mDatas.clear();
        mDatas.addAll(data.getRechargeList());
        loadingLayout.showContent();
        if (AppUtils.listIsEmpty(data.getRechargeList())) return;
        if (mPosition == -1) {
            mPosition = 0;
            mDatas.get(0).setSelect(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping the amount that is already selected does nothing. Otherwise every mark is cleared,
     * the tapped one is set and mPosition is updated, so at most one item stays selected.
     */
    private void selectItem(int position) {
        if (AppUtils.listIsEmpty(mDatas)) return;
        if (mDatas.get(position).isSelect()) return;
        resetItem();
        mPosition = position;
        mDatas.get(position).setSelect(true);
        mAdapter.notifyDataSetChanged();
    }

    private void resetItem() {
        for (AccountBalanceInfo.RechargeListBean bean : mDatas) {
            bean.setSelect(false);
        }
    }

    /**
     * Repaints the channel marks. For pos 2, slot 2 gets the selected icon, slot 1 the unselected
     * one, and the null slot 0 is skipped.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) return;
        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i==pos&&imgs[i]!=null){
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            }else if (imgs[i]!=null){
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    @Override
    protected void payResultSuccess(String payVersion) {
        // Notifies EventBus subscribers that the account changed before closing the screen.
        EventBus.getDefault().post(new UpdateAccountEvent());
        finish();
    }

    @Override
    protected void payResultFail(int payCode, String payMsg) {
        // Hides any open keyboard before the failure message appears.
        KeyBoardUtils.hideKeyBoard(this);
        showToast(payMsg);
    }
}
