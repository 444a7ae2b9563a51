/*
 * Bottom area of a screen, made of a point card that slides in and a single-slot container whose
 * panel is swapped. setOrder picks the panel from the order's status string and parses the vehicle
 * JSON when it is present. The default and no-car panels replace the slot the same way. The
 * location button posts an ImmediateBottomViewEvent, and getReturnCarOverTime reads from the last
 * car-use panel that was created.
 */
package com.selrelor.travel.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.travel.model.ImmediateNetPointInfo;
import com.selrelor.travel.ui.event.ImmediateBottomViewEvent;
import com.selrelor.travel.view.ImmediateCarSeekView;
import com.selrelor.travel.view.ImmediateCarUseView;
import com.selrelor.travel.view.ImmediateDefaultView;
import com.selrelor.travel.view.ImmediatePayView;
import com.selrelor.travel.view.ImmediatePointNoCarView;
import com.selrelor.travel.view.ImmediatePointView;

import org.greenrobot.eventbus.EventBus;

public class ImmediateBottomView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private ImmediatePointView mLlPointView;
    private LinearLayout mLlBottomView;
    private WMPressImageView ivLocation;
    private ImmediatePayView mNoPayView;
    /**
     * These fields share their classes' names, so in an expression such as
     * ImmediateCarUseView.getReturnCarOverTime() the name means the field, not the class.
     */
    private ImmediateCarSeekView ImmediateCarSeekView;
    private ImmediateCarUseView ImmediateCarUseView;
    private OrderInfo mOrderInfo;
    /**
     * Kept across setOrder calls, so an order with empty vehicle info reuses the vehicle from the
     * last order that had one.
     */
    private AuthVehicleListInfo mVehicleListInfo;

    public ImmediateBottomView(Context context) {
        this(context,null);
    }

    public ImmediateBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout with this view as the attached parent, so the findViewById calls in
        // initView find its children.
        mInflater.inflate(R.layout.immediate_view_bottom, this);
        initView();
    }

    private void initView() {
        mLlBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        ivLocation = (WMPressImageView) findViewById(R.id.iv_location);
        mLlPointView = (ImmediatePointView) findViewById(R.id.ll_point_view);
        ivLocation.setOnClickListener(this);
    }

    /**
     * Fills the point card and slides it in only when it was hidden, so updating a card already on
     * screen does not replay the animation.
     */
    public void addPointVIew(ImmediateNetPointInfo point,String returnType) {
        mLlPointView.showPointView(point,returnType);
        if (mLlPointView.getVisibility() == View.GONE) {
            showAnimation(mLlPointView);
        }
        mLlPointView.setVisibility(VISIBLE);
    }

    public void removePointVIew() {
        mLlPointView.setVisibility(GONE);
    }

    public void addBottomView(View view) {
        // Clearing first keeps the container to one panel at a time.
        mLlBottomView.removeAllViews();
        mLlBottomView.addView(view);
    }

    public void removeBottomView() {
        mLlBottomView.removeAllViews();
    }

    public void showDefaultview () {
        ImmediateDefaultView mDefaultView = new ImmediateDefaultView(mContext);
        addBottomView(mDefaultView);
    }

    public void showNoCarView(ImmediateNetPointInfo branchInfoBean) {
        ImmediatePointNoCarView noCarView = new ImmediatePointNoCarView(mContext);
        noCarView.setView(branchInfoBean);
        addBottomView(noCarView);
    }

    /**
     * The bottom container slides in on every call, even for a status not matched below; in that
     * case the current panel stays in place. Status "0" parses the order time with Long.valueOf,
     * so that time must be a decimal number string.
     */
    public void setOrder(OrderInfo mOrderInfo) {
        showAnimation(mLlBottomView);
        switch (mOrderInfo.getOrderInfo().getStatus()) {
            case "0":
                mNoPayView = new ImmediatePayView(mContext);
                mNoPayView.showNoPayView(Long.valueOf(mOrderInfo.getOrderInfo().getOrderTime()), mOrderInfo.getOrderInfo().getCurrentTime(), mOrderInfo.getOrderInfo().getWaitAmount());
                addBottomView(mNoPayView);
                break;
            case "1":
                if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getVehicleInfo())) {
                    mVehicleListInfo = JSON.parseObject(mOrderInfo.getOrderInfo().getVehicleInfo(),
                            AuthVehicleListInfo.class);
                }
                ImmediateCarSeekView = new ImmediateCarSeekView(mContext);
                ImmediateCarSeekView.setCarMsg(mVehicleListInfo);
                addBottomView(ImmediateCarSeekView);
                break;
            case "2":
            // Statuses "2" and "9" share the car-use panel, which also receives the status so it
            // can tell them apart.
            case "9":
                if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getVehicleInfo())) {
                    mVehicleListInfo = JSON.parseObject(mOrderInfo.getOrderInfo().getVehicleInfo(),
                            AuthVehicleListInfo.class);
                }
                ImmediateCarUseView = new ImmediateCarUseView(mContext);
                ImmediateCarUseView.setCarMsg(mVehicleListInfo, mOrderInfo.getOrderInfo().getStatus(),
                        mOrderInfo.getOrderInfo().getPlanReturnTime(),
                        mOrderInfo.getOrderInfo().getCurrentTime(), mOrderInfo.getImmOvertimeDetail());
                addBottomView(ImmediateCarUseView);
                break;
            case "10":
                mNoPayView = new ImmediatePayView(mContext);
                // The first basics-detail entry is read as a float and turned into text by
                // concatenation, so 12.5 becomes "12.5". Here and for "14", the list needs at
                // least one entry, because get(0) on an empty list throws.
                mNoPayView.showTimeOutView(mOrderInfo.getOrderInfo().getReturnTime(), mOrderInfo.getOrderInfo().getOverTimes(),
                        mOrderInfo.getImmOvertimeDetail(), mOrderInfo.getBasicsDetail().get(0).getAsFloat() + "",
                        mOrderInfo.getOrderInfo().getWaitAmount());
                addBottomView(mNoPayView);
                break;
            case "13":
                mNoPayView = new ImmediatePayView(mContext);
                mNoPayView.showStopOutView(mOrderInfo.getOrderBranchModel().getFromCityName(),
                        mOrderInfo.getOrderInfo().getPickBranch(), mOrderInfo.getOrderBranchModel().getToCityName(),
                        mOrderInfo.getOrderInfo().getReturnBranch(), mOrderInfo.getOrderInfo().getWaitAmount(),
                        mOrderInfo.getImmStopOvertimeDetail());
                addBottomView(mNoPayView);
                break;
            case "14":
                mNoPayView = new ImmediatePayView(mContext);
                // Combines the timeout inputs of the "10" panel with the stop-location inputs of
                // the "13" panel.
                mNoPayView.showStopAndTimeOutView(mOrderInfo.getOrderInfo().getReturnTime(),
                        mOrderInfo.getOrderInfo().getOverTimes(),
                        mOrderInfo.getOrderBranchModel().getFromCityName(), mOrderInfo.getOrderInfo().getPickBranch(),
                        mOrderInfo.getOrderBranchModel().getToCityName(), mOrderInfo.getOrderInfo().getReturnBranch(),
                        mOrderInfo.getImmOvertimeDetail(), mOrderInfo.getImmStopOvertimeDetail(),
                        mOrderInfo.getBasicsDetail().get(0).getAsFloat() + "",
                        mOrderInfo.getOrderInfo().getWaitAmount());
                mOrderInfo.getOrderInfo().getWaitAmount();
                addBottomView(mNoPayView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // Only the event code "5_0" is sent; subscribers elsewhere decide what the
                // location button does.
                ImmediateBottomViewEvent messageEvent = new ImmediateBottomViewEvent("5_0");
                EventBus.getDefault().post(messageEvent);
                break;
        }
    }

    /**
     * The null check only tells whether initView has run; the animation plays on the view passed
     * in, which may be a different view.
     */
    public void showAnimation(View view) {
        if (mLlBottomView != null) {
            Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
            view.startAnimation(mAnimation);
        }
    }

    /**
     * Returns the value from the last car-use panel created, even after another panel has replaced
     * it, and 0 if none was ever built.
     */
    public long getReturnCarOverTime() {
        if(ImmediateCarUseView!=null){
            return ImmediateCarUseView.getReturnCarOverTime();
        }
        return 0L;
    }
}
