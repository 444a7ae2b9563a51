/*
 * Lists the user's orders in tabs, one page per code in MainActivity.mOrderModules, and handles
 * pay requests posted as OrderListGoPayEvent. Types "05" and "09" go to other pay screens. Types
 * "01", "06" and "12" first fetch the account balance, then show a bottom PopupWindow where the
 * user picks one of three payment options and starts goPay. The last event is kept in mEvent,
 * which the balance request and the pay button both read, so the event handler must run first. The
 * chosen option lives in the inherited currentPayPos, and the pay result callbacks close the
 * window and ask the order lists to refresh.
 */
package com.selrelor.dayango.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.pojo.event.OrderListGoPayEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderListEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.adapter.OrderAdapter;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.tablayout.SlidingTabLayout;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ViewScrollUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.util.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/auth/OrderListActivity")
public class OrderListActivity extends BaseNewPayActivity {

    private ViewPager vpOrder;
    private SlidingTabLayout tlModule;
    private PopupWindow pop;
    /**
     * Selection icons in fixed order: balance first, then the two other options. The index equals
     * the pos passed to clickPay.
     */
    private ImageView[] imgs;
    private TextView tvBalance, tvPayMoney;
    private ImageView ivBalance;
    private ImageView ivWechat;
    private ImageView ivAlipay;
    private LinearLayout llPaY;
    /**
     * Most recent pay request; replaced on each event and read when the balance reply arrives and
     * when the pay button is pressed.
     */
    private OrderListGoPayEvent mEvent;

    /**
     * 支付
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderListGoPayEvent(OrderListGoPayEvent event) {
        mEvent = event;
        // Type "05" opens the pay confirm screen, marked as coming from the order list.
        if ("05".equals(event.orderType)) {
            ARouter.getInstance().build("/share/PayConfirmActivity")
                    .withString("orderId",event.orderId)
                    .withBoolean("isOrderList",true)
                    .navigation();
        } else if ("01".equals(event.orderType) || "06".equals(event.orderType)
                || "12".equals(event.orderType)) {
            // These types need the balance first; the popup is shown from the reply.
            httpGetAccountAmountByUser();
        } else if ("09".equals(event.orderType)) {
            // Type "09" hands the order id to JumpUtil; any other type is ignored.
            JumpUtil.gotoPay(event.orderId,true);
        }
    }



    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order));
        titleBar.setTitleLineVisible(false);
        // Back in the title bar logs an analytics event before closing.
        titleBar.setOnClickLeftListener(v -> {
                        WMAnalyticsUtils.onEvent("06007001");
                        finish();
                    });

        // The invoice entry appears only when the config button flag is set.
        if (DataUtil.getConfigInfo().getButton().getInvoice()) {
            titleBar.setRightText(getString(R.string.wm_make_invoice), view -> {
                                WMAnalyticsUtils.onEvent("06007003");
                                ARouter.getInstance().build("/getngo/InvoiceSelectTypeActivity").navigation();
                            });
        }
    }

    @Override
    protected void initView() {
        // One tab title per module code, in the same order; SlidingTabLayout pairs titles with
        // pages by index.
        List<String> titleDatas = new ArrayList<>();
        for (String str: MainActivity.mOrderModules) {
            titleDatas.add(AppUtils.getTabName(str));
        }
        String[] titles = titleDatas.toArray(new String[titleDatas.size()]);

        vpOrder = (ViewPager) findViewById(R.id.trip_viewpager);
        vpOrder.setAdapter(new OrderAdapter(getSupportFragmentManager()));
        tlModule = (SlidingTabLayout) findViewById(R.id.tl_module);
        tlModule.setViewPager(vpOrder, titles);

        TextView tvMeasure = (TextView)LayoutInflater.from(this).inflate(R.layout.common_tab_textview,null);
        // The indicator width equals the measured width of a four-character sample in the tab
        // text's paint, converted from px to dp.
        tlModule.setIndicatorWidth(ViewScrollUtils.px2dp(this,(int)tvMeasure.getPaint().measureText("四字宽度")));
        // Keeps up to two pages on each side of the current one alive, so switching to nearby tabs
        // does not rebuild them.
        vpOrder.setOffscreenPageLimit(2);
        vpOrder.setCurrentItem(0);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
    }

    private void showPayWindow(final AccountAmountInfo accountAmountInfo, String payMoney) {
        // The window and most listeners are built only once; the amount, balance text, default
        // method and balance listener are refreshed on every call.
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            llPaY = (LinearLayout) view.findViewById(R.id.ll_popup);

            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow reacts to outside touches only when a background drawable is set, so
            // this empty one lets a tap outside dismiss the window.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);

            LinearLayout parent =  view.findViewById(R.id.parent);
            tvPayMoney = parent.findViewById(R.id.pay_money_tv);
            tvBalance = parent.findViewById(R.id.ll2_rl1_tv);
            ivBalance = parent.findViewById(R.id.ll2_rl1_iv);
            ivWechat = parent.findViewById(R.id.ll2_rl2_iv);
            ivAlipay = parent.findViewById(R.id.ll2_rl3_iv);

            imgs = new ImageView[]{ivBalance, ivWechat, ivAlipay};

            parent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {//关闭
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    llPaY.clearAnimation();
                }
            });

            parent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(1);//微信
                }
            });
            parent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(2);//支付宝
                }
            });

            // Reads mEvent at click time, so it pays the order of the latest event even though the
            // listener was set earlier.
            parent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    llPaY.clearAnimation();

                    // Maps the order type to the pay type code goPay expects: "06" sends "23", for
                    // example, and any unlisted type sends "3".
                    String payType;
                    if ("01".equals(mEvent.orderType)) {
                        payType = "0";
                    } else if ("06".equals(mEvent.orderType)) {
                        payType = "23";
                    } else if ("12".equals(mEvent.orderType)) {
                        payType = "12";
                    } else {
                        payType = "3";
                    }
                    goPay(payType, mEvent.orderCode);
                }
            });

            parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    llPaY.clearAnimation();
                }
            });

        }

        // Appends the yuan unit: "12.50" shows as "12.50元".
        tvPayMoney.setText(String.format("%s元", payMoney));
        // Type "1" is the usable-balance case: balance is preselected and shown in the normal text
        // colour. Otherwise the not-enough text is grey and option 2 is preselected.
        if ("1".equals(accountAmountInfo.type)) {
            tvBalance.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
            clickPay(0);
        } else {
            tvBalance.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
            tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
            clickPay(2);
        }

        // Rebound on every call, so the click checks the current reply's type rather than the
        // first one.
        pop.getContentView().findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(accountAmountInfo.type)) {
                    clickPay(0);//余额支付
                } else {
                    showToast("余额不足，请选择其他支付方式");
                }

            }
        });

        // Slides the content in, then shows the window at the bottom, anchored on the tab layout's
        // window.
        llPaY.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(tlModule, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns at once if pos is already selected; otherwise stores it in the inherited
     * currentPayPos and marks only the icon at pos. imgs must exist, which holds because every
     * caller runs after the window is built.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) {
            return;
        }

        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }


    /**
     * 获取个人可用余额
     */
    private void httpGetAccountAmountByUser() {
        showDialog();
        // Sends the user's phone and the event's total amount; the reply decides which payment
        // option is usable.
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), mEvent.totalAmount)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The error path hands the error to the base subscriber and also toasts
                        // its message.
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo data) {
                        closeDialog();
                        // The amount shown is the event's total, not a value from the reply.
                        showPayWindow(data, mEvent.totalAmount);
                    }
                }));
    }

    /**
     * Closes the pay window if it is open and stops its animation, then asks the lists and tips of
     * all three balance-paid order types to refresh, whatever type was just paid.
     */
    @Override
    protected void payResultSuccess(String status) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (llPaY != null) {
            llPaY.clearAnimation();
        }
        EventBus.getDefault().post(new UpdateOrderListEvent("01"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));

        EventBus.getDefault().post(new UpdateOrderListEvent("06"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));

        EventBus.getDefault().post(new UpdateOrderListEvent("12"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
    }

    /**
     * Failure only shows the message; the window was already dismissed when pay was pressed.
     */
    @Override
    protected void payResultFail(int errId, String errMsg) {
        showToast(errMsg);
    }


}
