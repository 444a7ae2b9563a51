/*
 * Confirms the cancellation of an order of one of three kinds, chosen by the injected orderType.
 * initView turns the injected description and count into the hint text. The confirm button then
 * either posts OrderCancelEvent at once (type 1), or asks TravelApi for the cancel fee and,
 * depending on the reply, closes directly or shows a confirm dialog through travelOrderCancel
 * before posting an event and finishing. The rule link opens a popup built from config data, or a
 * web page for type 3. An EventBus subscriber warns type-3 users when an unpaid order times out.
 */
package com.selrelor.dayango.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.event.OrderCancelEvent;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.travel.api.TravelApi;
import com.selrelor.travel.model.OrderCancelMoney;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取消订单窗口
 */
@Route(path = "/auth/OrderCancelActivity")
public class OrderCancelActivity extends BaseNewActivity implements View.OnClickListener {
    /**
     * Values of orderType; each selects a branch in initView, onClick and the confirm dialog. Any
     * other value, including the default 0 when no "type" extra arrives, matches no branch, so no
     * hint text is set and the confirm button does nothing.
     */
    public static final int GETNGO_ORDER_TYPE = 1;
    public static final int TRAVEL_ORDER_TYPE = 2;
    public static final int IMMEDIATE_ORDER_TYPE = 3;
    private ImageView tvClose;
    private TextView tvCancel;
    private TextView tvComplete;
    private LinearLayout mLlRule;
    private ImageView ivRule;
    private TextView tvRule;
    @Autowired(name = "type")
    int orderType;
    /**
     * Raw description from the caller. For types 2 and 3 it must be non-null, since initView calls
     * contains on it, and initView then overwrites it with the formatted hint.
     */
    @Autowired(name = "cancelDesc")
    String cancelDesc;
    /**
     * Second format argument of the hint string in every branch of initView.
     */
    @Autowired(name = "cancelSurplusNum")
    String cancelSurplusNum;
    /**
     * Fee stair the caller already knows; only the type-3 fee reply compares its stair with it.
     */
    @Autowired(name = "cancelStair")
    String cancelTravelOrderStair;
    /**
     * Order id sent to both fee requests.
     */
    @Autowired(name = "cancelOrderID")
    String cancelOrderID;
    private String immediateOrderStair;
    private TextView tvCancelDesc;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_cancel_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvClose = (ImageView) findViewById(R.id.btn_close);
        tvCancel = (TextView) findViewById(R.id.btn_cancel);
        tvComplete = (TextView) findViewById(R.id.btn_complete);
        mLlRule = (LinearLayout) findViewById(R.id.ll_rule);
        ivRule = (ImageView) findViewById(R.id.iv_rule);
        tvRule = (TextView) findViewById(R.id.btn_rule);
        tvCancelDesc = (TextView) findViewById(R.id.tv_cancel_desc);

        tvClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        mLlRule.setOnClickListener(this);

        // Plays the right-to-left enter animation, with no animation for the screen being covered.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        String canclDesc;
        if (orderType == GETNGO_ORDER_TYPE) {
            // Type 1 ignores cancelDesc and fills the first placeholder with a fixed hint string.
            canclDesc = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), getResources().getString(R.string.wm_order_cancel_hint), cancelSurplusNum);
            tvCancelDesc.setText(canclDesc);
        } else if (orderType == TRAVEL_ORDER_TYPE) {
            // Breaks the line after the first full-width comma, so "A，B" becomes "A，\nB"; text
            // without one is used as is.
            if (cancelDesc.contains("，")) {//订单取消描述
                int position = cancelDesc.indexOf("，");
                cancelDesc = cancelDesc.substring(0, position + 1) + "\n" + cancelDesc.substring(position + 1);
            }
            // From here on, cancelDesc holds the formatted hint, not the caller's raw text.
            cancelDesc = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), cancelDesc, cancelSurplusNum);
            tvCancelDesc.setText(cancelDesc);

        } else if (orderType == IMMEDIATE_ORDER_TYPE) {
            // Type 3 keeps only the text up to and including the first full-width comma: "A，B"
            // becomes "A，".
            if (cancelDesc.contains("，")) {//订单取消描述
                int position = cancelDesc.indexOf("，");
                cancelDesc = cancelDesc.substring(0, position + 1);
            }
            cancelDesc = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), cancelDesc, cancelSurplusNum);
            tvCancelDesc.setText(cancelDesc);

            // Type 3 also restyles the rule link and swaps its icon, because its rules open as a
            // web page in onClick.
            tvRule.setTextColor(getResources().getColor(R.color.app_agree_color));
            tvRule.setText(getResources().getString(R.string.wm_cancel_rule));
            ivRule.setImageDrawable(getResources().getDrawable(R.drawable.immediate_cancel_order_icon));
        }

    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                onBackPressed();
                break;
            case R.id.btn_cancel:
                // For type 2 this button records an analytics event and the screen stays open;
                // every other type closes the screen.
                if (orderType == TRAVEL_ORDER_TYPE) {
                    WMAnalyticsUtils.onEvent(this, "300027");
                } else {
                    onBackPressed();
                }
                break;
            case R.id.btn_complete:
                // Type 1 needs no fee check: it posts OrderCancelEvent and closes right away.
                if (orderType == GETNGO_ORDER_TYPE) {
                    EventBus.getDefault().post(new OrderCancelEvent());
                    finish();
                } else if (orderType == TRAVEL_ORDER_TYPE) {
                    WMAnalyticsUtils.onEvent(this, "300028");
                    travelOrderCancelMoney();
                } else if (orderType == IMMEDIATE_ORDER_TYPE) {
                    immediateOrderCancelMoney();
                }
                break;
            case R.id.ll_rule:
                WMCommonPopupWindow dialog;
                // Type 3 opens the cancel rule page. Type 2 shows the config rule text and any
                // other type shows the cost text, both in a popup titled with the cost
                // description.
                if (orderType == IMMEDIATE_ORDER_TYPE) {
                    PageJumpUtil.goWebUrl(mContext, "取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE, "取消规则", true);
                } else {
                    dialog = WMCommonDialogUtil.showPopupWindow(this, orderType == TRAVEL_ORDER_TYPE ? initRuleView() : initCostView(), getString(R.string.wm_cost_description));
                    dialog.show();
                }
                break;

        }
    }

    /**
     * 异地单 取消
     */
    private void travelOrderCancelMoney() {
        // The progress dialog shown here is closed in onNext and in onError.
        showDialog();
        addSubscribe(TravelApi.getInstance().calByCancel(cancelOrderID)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(this) {
                    @Override
                    public void onNext(OrderCancelMoney data) {
                        closeDialog();
                        // An empty info ends here: the screen closes only when a stair is also
                        // present, otherwise nothing happens. A non-empty info reaches the
                        // confirm dialog below, which shows it as its message.
                        if (data.info.equals("")) {
                            closeDialog();
                            if (!TextUtils.isEmpty(data.getStair())) {
                                EventBus.getDefault().post(new OrderCancelEvent());
                                finish();
                            }
                            return;
                        }
                        travelOrderCancel(data.info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Shared by the travel and immediate flows. It inserts a line break after the first full-width
     * comma, as initView does, then shows a confirm dialog whose positive button posts the event
     * matching orderType and finishes. The second button gets a null listener, so this code does
     * nothing more for it.
     */
    private void travelOrderCancel(String info) {
        if (info.contains("，")) {//订单取消描述
            int position = info.indexOf("，");
            info = info.substring(0, position + 1) + "\n" + info.substring(position + 1);
        }
        CommonDialogUtil.showCustomDialog(this, "取消订单", info, "确定", "点错了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderType == TRAVEL_ORDER_TYPE) {
                    EventBus.getDefault().post(new OrderCancelEvent());
                } else if (orderType == IMMEDIATE_ORDER_TYPE) {
                    EventBus.getDefault().post(new ImmediateBottomViewEvent("5_16", "真正的取消订单"));
                }
                finish();
            }
        }, null);
    }

    /**
     * Fills the four cost texts from the config cost rule only when the first title is non-empty;
     * otherwise the layout's own texts are shown.
     */
    private View initCostView() {
        View v = LayoutInflater.from(this).inflate(R.layout.view_dialog_overtime, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCostRule().getCostTitle1())) {
            ((TextView) v.findViewById(R.id.tv_title1)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle1());
            ((TextView) v.findViewById(R.id.tv_title2)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle2());
            ((TextView) v.findViewById(R.id.tv_content1)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo1());
            ((TextView) v.findViewById(R.id.tv_content2)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo2());
        }
        return v;
    }

    /**
     * The content text is taken from the config's liquidated-damages value, and it is set only
     * when the config's invoice rule text is non-empty.
     */
    private View initRuleView() {
        View v = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceRule())) {
            ((TextView) v.findViewById(R.id.tv_content)).setText(DataUtil.getConfigInfo().getCc().getLiquidatedDamages());
        }
        return v;
    }

    /**
     * Finishes directly without calling super, so the back key and the close button leave the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 及时单 获取取消订单费用
     */
    private void immediateOrderCancelMoney() {
        // Follows the same request pattern as travelOrderCancelMoney, but against the
        // immediate-order fee endpoint; the dialog is closed in both callbacks.
        showDialog();
        addSubscribe(TravelApi.getInstance().calByImmediatelyCancel(cancelOrderID)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(this) {
                    @Override
                    public void onNext(OrderCancelMoney data) {
                        closeDialog();
                        // Unlike the travel flow, the confirm dialog appears only for a non-empty
                        // info whose stair is empty or differs from the one passed in.
                        if (!data.info.equals("")) {
                            closeDialog();
                            if (!TextUtils.isEmpty(data.getStair())) {
                                // When the server stair equals the stair passed in by the caller,
                                // the cancel proceeds with no confirmation; a different stair means
                                // the fee changed, so its info is shown for confirmation below.
                                if (data.getStair().equals(cancelTravelOrderStair)) {
                                    EventBus.getDefault().post(new ImmediateBottomViewEvent("5_16", "真正的取消订单"));
                                    finish();
                                    return;
                                }
                            }
                            // For type 3, the dialog's confirm button posts the same
                            // ImmediateBottomViewEvent as the direct path above.
                            travelOrderCancel(data.info);//弹框
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Acts only while this screen handles a type-3 order and the event carries order type "06".
     * For push type "10" it posts an ImmediateBottomViewEvent and shows a dialog without a cancel
     * button; that button's listener is empty, so this screen stays open afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if ("06".equals(event.getOrderType()) && orderType == IMMEDIATE_ORDER_TYPE) {
            if (event.getPushType().equals("10")) {//未支付--->超时！
                ImmediateBottomViewEvent mEvent = new ImmediateBottomViewEvent("5_7", "未支付 > 订单超时");
                EventBus.getDefault().post(mEvent);
                CommonDialogUtil.showCustomNoCancelDialog(mContext, getString(R.string.wm_order_cancel_notice), getString(R.string.wm_order_cancel_nopay_hint), "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }
}
