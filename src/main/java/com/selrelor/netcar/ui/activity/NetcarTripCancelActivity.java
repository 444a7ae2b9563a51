/*
 * Lets the user cancel a trip order and, when the server says a fee applies, pay that fee before
 * the screen closes. On load, readyCancelByUser(true) fetches the pre-cancel state into
 * mCancelOrderEntity, and setDatas draws the tip, image and confirm label from it. Confirm queries
 * again with false. An unchanged amount calls cancelOrder, while a changed one stores the new
 * state and offers a refresh. cancelOrder either finishes or opens the pay popup. The popup's pay
 * click arrives as a BottomViewEvent and goes through goPay, and payResultSuccess and
 * payResultFail both close the popup and finish.
 */
package com.selrelor.netcar.ui.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.UpdateOrderTipEvent;
import com.selrelor.dayango.ui.base.BaseNewPayActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.CancelOrderEntity;
import com.selrelor.netcar.entity.PreCancelOrderEntity;
import com.selrelor.netcar.ui.view.OrderNetCarPay;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/netcar/NetcarTripCancelActivity")
public class NetcarTripCancelActivity extends BaseNewPayActivity implements View.OnClickListener {
    public static final String INTENT_ORDER_CODE = "orderCode";
    public static final String INTENT_ORDER_STATUS = "orderStatus";
    public static final String TRIP_MILEAGE = "Mileage";
    public static final String TRIP_DURATION = "Duration";

    @Autowired(name = INTENT_ORDER_CODE)
    String mOrderCode;
    @Autowired(name = INTENT_ORDER_STATUS)
    String mOrderStatus;
    @Autowired(name = TRIP_MILEAGE)
    float mMileage;
    @Autowired(name = TRIP_DURATION)
    long mDuration;

    /**
     * Last pre-cancel result from the server; null until the first successful query, and read by
     * both setDatas and the confirm-time amount comparison.
     */
    PreCancelOrderEntity mCancelOrderEntity;

    private ImageView mImgCancel;
    private TextView mTvCancelTips;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvCancelRule;
    private LinearLayout mContentLayout;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_cancel_trip;
    }

    @Override
    protected void initVariable() {
        // Code, mileage and duration are reread here with 0 as the numeric default; order status
        // is not, so mOrderStatus keeps whatever was set before, or null if nothing set it.
        mOrderCode = getIntent().getStringExtra(INTENT_ORDER_CODE);
        mMileage = getIntent().getFloatExtra(TRIP_MILEAGE, 0);
        mDuration = getIntent().getLongExtra(TRIP_DURATION, 0);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                null);
        titleBar.setTitle("取消行程");
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mImgCancel = findViewById(R.id.img_cancel);
        mTvCancelTips = findViewById(R.id.tv_cancel_tips);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancelRule = findViewById(R.id.tv_cancel_rule);
        mContentLayout = findViewById(R.id.content_layout);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mTvCancelRule.setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // With no order code there is nothing to query, so the screen keeps its layout defaults
        // and never calls setDatas.
        if (TextUtils.isEmpty(mOrderCode)) {
            return;
        }
        readyCancelByUser(true);
    }

    /**
     * 取消费支付窗口的"确认支付"（事件 16）：用所选的支付方式支付取消费
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayClick(BottomViewEvent event) {
        // Only tag "16" while this screen's pay popup is showing starts a payment; the chosen
        // channel goes into currentPayPos before goPay pays the order under type "11".
        if ("16".equals(event.getTag()) && pop != null && pop.isShowing()) {
            currentPayPos = event.getPayChannel();
            goPay("11", mOrderCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetOrderUpdate(UpdateOrderTipEvent event) {
        // A null event is ignored; only order type "13" with push type "2502" closes the screen,
        // and any other pair leaves it open.
        if (event == null) {
            return;
        }
        // 订单状态变更的消息
        if ("13".equals(event.getOrderType())
                && "2502".equals(event.getPushType())) {
            this.finish();
        }
    }

    public void setDatas() {
        // 行程所走里程，小于1公里，以米为单位；
        String distanceStr = AppUtils.roundingOneDecimal((mMileage / 1000.0)) + "公里";
        // Under 1000 the kilometre text is replaced by the raw float, e.g. 800 gives "800.0米",
        // while 2500 keeps the kilometre form built from 2.5.
        if (mMileage < 1000) {
            distanceStr = mMileage + "米";
        }
        // Duration is multiplied by 1000 before formatting, e.g. 90 becomes 90000.
        String durationStr = DateUtils.formattRouteLineCountTime(mDuration * 1000);
        // Requires mCancelOrderEntity to be set. A false flag means no fee, so confirm just
        // cancels and the tip depends on the order status. A true flag shows the fee amount on
        // both the button and the tip.
        if (!mCancelOrderEntity.isFlag()) {
            mTvConfirm.setText("确定取消");
            if ("2".equals(mOrderStatus)) {
                mImgCancel.setImageResource(R.drawable.img_cancel_driver_arrive);
                mImgCancel.setImageResource(R.drawable.img_cancel_irresponsibility);
                mTvCancelTips.setText("司机已到达，取消可能会影响后面派单");
            } else {
                mImgCancel.setImageResource(R.drawable.img_cancel_irresponsibility);
                // The distance-and-time tip needs both values positive; a 0 left by a missing
                // extra falls back to the generic wait message.
                if (mMileage > 0 && mDuration > 0) {
                    mTvCancelTips.setText("司机离站点仅剩" + distanceStr + "，" + durationStr + "可达到，建议您再等等");
                } else {
                    mTvCancelTips.setText("司机将很快到达，建议您再等等");
                }
            }
        } else {
            mImgCancel.setImageResource(R.drawable.img_cancel_responsible);
            mTvConfirm.setText("取消并支付" + mCancelOrderEntity.getAmount() + "元");
            mTvCancelTips.setText("当前取消，需支付 " + mCancelOrderEntity.getAmount() + " 元取消费");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm re-queries the pre-cancel state instead of cancelling directly, so a fee
            // that changed since the screen loaded is caught before the cancel request.
            case R.id.tv_confirm:
                //要刷新一下是否跳单
                readyCancelByUser(false);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_cancel_rule:
                // The rule popup shows the cancel description string under the title "取消规则".
                WMCommonDialogUtil.showPopupWindow(this, initRuleView(getResources().getString(R.string.text_cancel_desc)),
                        "取消规则").show();
                break;
        }
    }

    /**
     * 司机是否跳单
     */
    private void readyCancelByUser(final boolean isRefreshData) {
        // With isRefreshData true the result is only stored and drawn. With false it is compared
        // with the stored amount: a match cancels, and a change (or nothing stored) stores the new
        // result and asks the user to refresh.
        addSubscribe(NetCarApi.getInstance().queryReadyCancelByUser(mOrderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<PreCancelOrderEntity>>() {
                    @Override
                    public void onNext(Result<PreCancelOrderEntity> result) {
                        if (result == null) {
                            return;
                        }
                        // Status "10000" is the success path. "25011", like success with no data,
                        // posts an UpdateOrderTipEvent of type "13" and closes this screen. Any
                        // other status only shows the server message.
                        if ("10000".equals(result.getStatus())) {
                            PreCancelOrderEntity incompleteOrderInfo = result.getData();
                            if (incompleteOrderInfo == null) {
                                EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
                                NetcarTripCancelActivity.this.finish();
                                return;
                            }
                            if (isRefreshData) {
                                mCancelOrderEntity = incompleteOrderInfo;
                                setDatas();
                                return;
                            }
                            // A match with the previously shown amount goes straight to
                            // cancelOrder; a null stored entity always takes the refresh branch.
                            if (mCancelOrderEntity != null && mCancelOrderEntity.getAmount().equals(incompleteOrderInfo.getAmount())) {
                                cancelOrder();
                            } else {
                                mCancelOrderEntity = incompleteOrderInfo;
                                showAmountChange();
                            }
                        } else if ("25011".equals(result.getStatus())) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
                            NetcarTripCancelActivity.this.finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * 再次请求，进行取消
     */
    private void cancelOrder() {
        // handleResult hands onNext the unwrapped CancelOrderEntity; errors show their message as
        // a toast after the base handling.
        addSubscribe(NetCarApi.getInstance().queryUserCancelOrder(mOrderCode).
                compose(RxUtil.rxSchedulerHelper()).
                compose(RxUtil.handleResult()).
                subscribeWith(new CommonSubscriber<CancelOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CancelOrderEntity incompleteOrderInfo) {
                        // BottomViewEvent "010" is posted on every successful cancel, before
                        // deciding whether a fee must be paid.
                        BottomViewEvent messageEvent = new BottomViewEvent("010", "");
                        EventBus.getDefault().post(messageEvent);
                        // Only a flagged result with cancel type "3" opens the pay window with
                        // that result's amount; any other result closes the screen.
                        if (incompleteOrderInfo.isFlag()
                                && incompleteOrderInfo.getCancelType().equals("3")) {
//		            		01、支付取消算有责成功  去支付；
                            showPayWindow(incompleteOrderInfo.getAmount());
                        } else {
//		            		00、走原来流程
                            finish();
                        }
                    }
                }));
    }

    /**
     * 显示使用规则说明View
     */
    private View initRuleView(String content) {
        View view = LayoutInflater.from(NetcarTripCancelActivity.this).inflate(R.layout.common_view_use_rule, null);
        // The content text is set only when the config's invoice rule is non-empty; otherwise the
        // inflated layout keeps its own text, whatever content is passed.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceRule())) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        }
        return view;
    }

    /**
     * payView is rebuilt on every showPayWindow, while pop is created once and then reused with
     * the new content; onPayClick accepts a payment only while pop is showing.
     */
    OrderNetCarPay payView;
    private PopupWindow pop;

    private void showPayWindow(final String paymoney) {
        payView = new OrderNetCarPay(mContext);

        payView.showPayView(paymoney, false);

        // Size, background and outside-touch settings are applied only on first creation, since
        // the same popup is reused afterwards.
        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
        }
        pop.setContentView(payView);

        // Closing the pay view dismisses the popup and ends the screen without paying.
        payView.setCloseCallBack(new OrderNetCarPay.OnCloseCallBack() {
            @Override
            public void onPayPopClose() {
                closePayPop();
                NetcarTripCancelActivity.this.finish();
            }
        });
        // The slide-in animation starts on the content view before the popup is shown at the
        // bottom, anchored on mContentLayout.
        payView.startAnimation(AnimationUtils.loadAnimation(mContext, com.selrelor.dayango.R.anim.activity_translate_in));
        pop.showAtLocation(mContentLayout, Gravity.BOTTOM, 0, 0);
    }

    private void closePayPop() {
        // Each step checks its own object, so calling this with no popup created, or one already
        // dismissed, does nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (payView != null) {
            payView.clearAnimation();
        }
    }

    @Override
    protected void payResultSuccess(String status) {
        ToastUtil.showToast("支付成功");
        closePayPop();
        // After a successful payment, BottomViewEvent "09" is posted before the screen ends.
        BottomViewEvent messageEvent = new BottomViewEvent("09", "");
        EventBus.getDefault().post(messageEvent);
        finish();
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        // A failed payment also ends the screen, after the error message is shown.
        closePayPop();
        showToast(errMsg);
        finish();
    }

    private void showAmountChange() {
        // Refresh only re-runs the query with isRefreshData true, which redraws the fee; the user
        // must press confirm again to cancel.
        CommonDialogUtil.showDialog(this, "提示", "取消费用发生了变化，请刷新后查看", "刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyCancelByUser(true);
            }
        });
    }

}
