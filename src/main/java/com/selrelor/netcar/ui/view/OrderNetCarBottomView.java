/*
 * Builds the bottom panel of the order screen on the same netcar_view_bottom layout. Each show
 * method clears ll_container, inserts a new sub-view for one order stage, and then sets or hides
 * the order description line. Most stage views take mOrderInfo, so setOrderInfo has to be called
 * first. showNotStart and showRunningStyle read its status and throw a NullPointerException when
 * it is missing. Clicks are posted on the default EventBus as BottomViewEvent codes "1" and "2",
 * which differ from the "01" and "02" codes posted by the home panel.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.OrderInfoEntity;

import org.greenrobot.eventbus.EventBus;

public class OrderNetCarBottomView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mLlSafetyCenter, mLlContainer, mLlOrderDesc;
    private WMPressImageView mIvDefaultNavigation;
    private TextView mTvOrderDesc;
    /**
     * Set through setOrderInfo and passed to each stage sub-view. It is never null-checked.
     */
    private OrderInfoEntity mOrderInfo;

    public OrderNetCarBottomView(Context context) {
        this(context, null);
    }

    public OrderNetCarBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderNetCarBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_bottom, this);
        initView();
    }

    public void setOrderInfo(OrderInfoEntity orderInfo) {
        mOrderInfo = orderInfo;
    }

    private void initView() {
        mLlContainer = findViewById(R.id.ll_container);

        mLlOrderDesc = findViewById(R.id.ll_order_desc);
        mTvOrderDesc = findViewById(R.id.tv_order_desc);
        mLlSafetyCenter = findViewById(R.id.ll_safety_center);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);

        mLlContainer.setOnClickListener(this);
        mLlSafetyCenter.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
    }

    public void showCallCarView(String totalAmount, String derateAmount) {
        // Clearing first keeps exactly one stage view in the container. A new view is built on
        // every call rather than reused.
        mLlContainer.removeAllViews();
        OrderNetCarCall mView = new OrderNetCarCall(mContext);
        mView.showCallCarView(totalAmount, derateAmount);
        mLlContainer.addView(mView);
        // Passing null hides the description row for the call-car and seek-car stages.
        setOrderDesc(null);
    }

    public void showSeekCarView(String time) {
        mLlContainer.removeAllViews();
        OrderNetCarCall mView = new OrderNetCarCall(mContext);
        mView.showSeekCarView(time);
        mLlContainer.addView(mView);
        setOrderDesc(null);
    }

    public void showNotStart(boolean isGoneAuth) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mView = new OrderNetCarRunning(mContext, mOrderInfo);
        mView.showNotStart(isGoneAuth);
        mLlContainer.addView(mView);
        // Status "1" shows the driver-coming text and "2" shows the driver-arrived text. Any other
        // status skips setOrderDesc, so the previous description stays visible.
        if (mOrderInfo.getStatus().equals("1")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_coming));
        } else if (mOrderInfo.getStatus().equals("2")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_arrive));
        }
    }

    public void showRunningStyle(boolean isGoneAuth) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mView = new OrderNetCarRunning(mContext, mOrderInfo);
        mView.showRunningStyle(isGoneAuth);
        mLlContainer.addView(mView);
        // Status "3" shows the heading-to-destination text and "4" shows the
        // arrived-at-destination text. Other statuses leave the earlier description unchanged.
        if (mOrderInfo.getStatus().equals("3")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_go_end));
        } else if (mOrderInfo.getStatus().equals("4")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_arrive_end));
        }
    }

    public void showNoPay(MaxDiscountModel mCoupon) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mView = new OrderNetCarRunning(mContext, mOrderInfo);
        mView.showNoPay(mCoupon);
        mLlContainer.addView(mView);
        // The no-pay, go-evaluate and complete-evaluate stages all show the same order-finished
        // description.
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    public void showGoEvaluate() {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mView = new OrderNetCarRunning(mContext, mOrderInfo);
        mView.showGoEvaluate();
        mLlContainer.addView(mView);
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    public void showCompleteEvaluate(float satrtMark, String score) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mView = new OrderNetCarRunning(mContext, mOrderInfo);
        mView.showCompleteEvaluate(satrtMark, score);
        mLlContainer.addView(mView);
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    public void showCancelView() {
        mLlContainer.removeAllViews();
        OrderNetCarCancel mView = new OrderNetCarCancel(mContext, mOrderInfo);
        mLlContainer.addView(mView);
        // Cancel and evaluate stages hide the description row, as the call-car stages do.
        setOrderDesc(null);
    }

    public void showEvaluateView() {
        mLlContainer.removeAllViews();
        OrderNetCarEvaluate mView = new OrderNetCarEvaluate(mContext, mOrderInfo);
        mLlContainer.addView(mView);
        setOrderDesc(null);
    }

    @Override
    public void onClick(View v) {
        // Navigation posts "2" and safety center posts "1". Other clicks post nothing.
        switch (v.getId()) {
            case R.id.iv_default_navigation:
                BottomViewEvent messageEvent1 = new BottomViewEvent("2", "");
                EventBus.getDefault().post(messageEvent1);
                break;
            case R.id.ll_safety_center:
                BottomViewEvent messageEvent2 = new BottomViewEvent("1", "");
                EventBus.getDefault().post(messageEvent2);
                break;
        }
    }

    /**
     * 执行进入动画
     */
    public void showAnimation() {
        // Both animations act only on the stage container, so the description row and the buttons
        // stay still.
        if (mLlContainer != null) {
            mLlContainer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        }
    }

    /**
     * 执行消失动画
     */
    public void hintAnimation() {
        if (mLlContainer != null) {
            mLlContainer.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_out));
        }
    }

    private void setOrderDesc(String orderDesc) {
        // A null or empty description makes the row INVISIBLE, which keeps its height so the
        // container below does not move.
        mLlOrderDesc.setVisibility(TextUtils.isEmpty(orderDesc) ? View.INVISIBLE : View.VISIBLE);
        mTvOrderDesc.setText(orderDesc);
    }
}
