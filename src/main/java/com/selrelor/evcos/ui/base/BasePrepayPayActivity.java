/*
 * Base for charging screens that let the user top up before starting. showPrepayPopupWindow opens
 * a PrepayPopupWindow at the bottom of the screen and then fills its amount list from the account
 * balance request. A PrepayGoPayEvent from the window records the chosen pay method and begins
 * payment through the inherited goPay.
 */
package com.selrelor.evcos.ui.base;

import android.view.Gravity;
import android.view.View;

import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AccountBalanceInfo;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.evcos.pojo.event.PrepayGoPayEvent;
import com.selrelor.evcos.ui.view.PrepayPopupWindow;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充电预付款: 余额不足时弹出预付款金额选择 (PrepayPopupWindow), 用选中的金额和支付方式充值
 */
public abstract class BasePrepayPayActivity extends BaseNewPayActivity {

    /** 充值的订单类型 (同账户充值) */
    private static final String PREPAY_ORDER_TYPE = "1";

    /**
     * Created on first use and kept, so later openings reuse the same window.
     */
    protected PrepayPopupWindow mPrepayPopupWindow;

    /**
     * 弹出预付款窗口, 金额列表取自账户的充值金额配置
     *
     * @param anchor      窗口所在的界面
     * @param chargePrice 每度电的价格, 用于估算可充电量
     */
    protected void showPrepayPopupWindow(final View anchor, double chargePrice) {
        if (mPrepayPopupWindow == null) {
            mPrepayPopupWindow = new PrepayPopupWindow(this);
        }
        mPrepayPopupWindow.setChargePrice(chargePrice);
        mPrepayPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // The window is already showing at this point, so without a logged-in user it stays open
        // but no amount list is requested.
        if (getCurrentUser() == null) {
            return;
        }
        addSubscribe(Api.getInstance().accountBalance(getCurrentUser().getPhone())
                .compose(RxUtil.<Result<AccountBalanceInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<AccountBalanceInfo>>(this) {
                    @Override
                    public void onNext(Result<AccountBalanceInfo> result) {
                        // The list is set only when status is "10000" and data exists; the window
                        // is checked again because the reply arrives asynchronously.
                        if ("10000".equals(result.status) && result.data != null && mPrepayPopupWindow != null) {
                            mPrepayPopupWindow.setData(result.data.getRechargeList());
                        }
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrepayGoPayEvent(PrepayGoPayEvent event) {
        // currentPayPos is assigned before goPay is called, so the method chosen in the window is
        // in place when payment begins.
        currentPayPos = event.mPayMethod;
        goPay(PREPAY_ORDER_TYPE, "");
    }
}
