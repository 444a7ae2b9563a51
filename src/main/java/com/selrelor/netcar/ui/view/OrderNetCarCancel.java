/*
 * Shows a cancelled ride order and reacts to taps on it. The order passed to the constructor or to
 * setOrderInfo is rendered by setDatas, which picks one of two blocks by cancel type. Types "0"
 * and "1" show a system-cancel block with a rebook button, and any other type shows trip details
 * with a tip that depends on whether the type is "2", "3" or something else. Prepaid and refund
 * rows appear in the active block only when a prepaid amount is present. The bottom button posts a
 * BottomViewEvent on the default EventBus, while the rule link and the refund link open popup
 * dialogs built on the spot.
 */
package com.selrelor.netcar.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.base.util.DateUtils;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.netcar.entity.BottomViewEvent;
import com.selrelor.netcar.entity.OrderInfoEntity;
import com.view.dialog.WMCommonDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单取消页面
 */

public class OrderNetCarCancel extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Order being shown. Every render and button tap reads it directly, so it must be non-null
     * before setDatas or bottomBtnClick runs.
     */
    private OrderInfoEntity mOrderInfo;
    private LinearLayout mLlOtherCancel;
    private TextView mTvTime;
    private TextView mTvStartPoint;
    private TextView mTvEndPoint;
    private TextView mTvCancelTip;
    private TextView mTvCancelRule;
    private LinearLayout mLlSysytemCancel;
    private TextView mTvCancelTitle;
    private TextView mTvCancelInfo;
    private TextView mTvBottomBtn;
    private LinearLayout mLlPrepaid;
    private TextView mTvPrepaid;
    private LinearLayout mLlRefundAmount;
    private TextView mTvRefundAmount;
    private LinearLayout mLlSystemPrepaid;
    private TextView mTvSystemPrepaid;
    private LinearLayout mLlSystemRefundAmount;
    private TextView mTvSystemRefundAmount;

    public OrderNetCarCancel(Context context,OrderInfoEntity orderInfo) {
        this(context,null,orderInfo);
    }

    public OrderNetCarCancel(Context context, @Nullable AttributeSet attrs,OrderInfoEntity orderInfo) {
        this(context,attrs,0,orderInfo);
    }

    /**
     * Views are bound in init before setDatas, because setDatas writes straight into them.
     */
    public OrderNetCarCancel(Context context, @Nullable AttributeSet attrs, int defStyleAttr,OrderInfoEntity orderInfo) {
        super(context,attrs,defStyleAttr);
        mContext = context;
        mOrderInfo = orderInfo;

        init(context);
        setDatas();
    }

    /**
     * Re-renders from the new order. Every visibility toggle is set again on each setDatas call,
     * so no row state carries over from the earlier order.
     */
    public void setOrderInfo(OrderInfoEntity orderInfo){
        mOrderInfo = orderInfo;
        setDatas();
    }

    private void init(Context context){

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.netcar_view_order_trip_cancel, this);

        initView();
    }

    private void initView(){

        mLlOtherCancel = (LinearLayout) findViewById(R.id.ll_other_cancel);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvStartPoint = (TextView) findViewById(R.id.tv_start_point);
        mTvEndPoint = (TextView) findViewById(R.id.tv_end_point);
        mTvCancelTip = (TextView) findViewById(R.id.tv_cancel_tip);
        mTvCancelRule = (TextView) findViewById(R.id.tv_cancel_rule);
        mLlSysytemCancel = (LinearLayout) findViewById(R.id.ll_system_cancel);
        mTvCancelTitle = (TextView) findViewById(R.id.tv_cancel_title);
        mTvCancelInfo = (TextView) findViewById(R.id.tv_cancel_info);
        mTvBottomBtn = (TextView) findViewById(R.id.tv_bottom_btn);
        mLlPrepaid = (LinearLayout) findViewById(R.id.ll_prepaid);
        mTvPrepaid = (TextView) findViewById(R.id.tv_prepaid);
        mLlRefundAmount = (LinearLayout) findViewById(R.id.ll_refund_amount);
        mTvRefundAmount = (TextView) findViewById(R.id.tv_refund_amount);
        mLlSystemPrepaid = (LinearLayout) findViewById(R.id.ll_system_prepaid);
        mTvSystemPrepaid = (TextView) findViewById(R.id.tv_system_prepaid);
        mLlSystemRefundAmount = (LinearLayout) findViewById(R.id.ll_system_refund_amount);
        mTvSystemRefundAmount = (TextView) findViewById(R.id.tv_system_refund_amount);


        // The refund link is kept in no field because only its click is needed.
        findViewById(R.id.tv_refund).setOnClickListener(this);
        mTvCancelRule.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_cancel_rule:
                // The rule text comes from a string resource and is shown in a popup titled 取消规则.
                WMCommonDialogUtil.showPopupWindow(mContext, initRuleView(mContext.getResources().getString(R.string.text_cancel_desc)),"取消规则")
                        .show();
                break;
            case R.id.tv_bottom_btn:
                bottomBtnClick();
                break;
            case R.id.tv_refund:
                initPrepaidView();

                break;
        }
    }

    public void setDatas(){
        // Creation time must be numeric text. It is parsed as a long and shown with the pattern
        // MM月dd日 HH:mm, for example 03月05日 14:30.
        mTvTime.setText(DateUtils.millis2String(Long.valueOf(mOrderInfo.getCreateTime()),new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())));
        mTvStartPoint.setText(mOrderInfo.getPlanFromName());
        mTvEndPoint.setText(mOrderInfo.getPlanToName());
        // This reason text stays for types "0" and "1"; for the other types it is overwritten
        // below.
        mTvCancelTip.setText(mOrderInfo.getCancelReason());
        // Types "0" and "1" share the system-cancel block and differ only in the message text.
        if (mOrderInfo.getCancelType().equals("0") || mOrderInfo.getCancelType().equals("1")){
            mTvBottomBtn.setVisibility(VISIBLE);
            mTvBottomBtn.setText("重新叫车");
            mLlSysytemCancel.setVisibility(View.VISIBLE);
            mLlOtherCancel.setVisibility(GONE);
            if (mOrderInfo.getCancelType().equals("0")){
                mTvCancelInfo.setText("很抱歉，附近暂无可用车辆，您可以重新叫车，我们将优先为您寻找司机");
            }else {
                mTvCancelInfo.setText("您已手动取消订单，如有用车需求，请重新叫车");
            }
            mLlPrepaid.setVisibility(GONE);
            mLlRefundAmount.setVisibility(GONE);
            // The zero test is a text comparison, so only an empty value or exactly "0.00" hides
            // the rows.
            if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount()) || mOrderInfo.getPrePayAmount().equals("0.00")){

                mLlSystemPrepaid.setVisibility(GONE);
                mLlSystemRefundAmount.setVisibility(GONE);
            }else {

                mLlSystemPrepaid.setVisibility(VISIBLE);
                // The amounts go into the format resource as strings, with no numeric conversion.
                mTvSystemPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
                mLlSystemRefundAmount.setVisibility(VISIBLE);
                mTvSystemRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));
            }

        }else{

            // For the other types the bottom button starts hidden, and only type "3" with an
            // amount due shows it again.
            mLlSysytemCancel.setVisibility(View.GONE);
            mLlOtherCancel.setVisibility(View.VISIBLE);
            mTvBottomBtn.setVisibility(GONE);
            mLlSystemPrepaid.setVisibility(GONE);
            mLlSystemRefundAmount.setVisibility(GONE);
            if (TextUtils.isEmpty(mOrderInfo.getPrePayAmount())||mOrderInfo.getPrePayAmount().equals("0.00")){
                mLlPrepaid.setVisibility(GONE);
                mLlRefundAmount.setVisibility(GONE);
            }else {
                mLlPrepaid.setVisibility(VISIBLE);
                mTvPrepaid.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
                mLlRefundAmount.setVisibility(VISIBLE);
                mTvRefundAmount.setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));
            }

            /*
             * "2" 已取消
             * "3" 有责取消：待支付 / 已支付取消费
             * 其他：司机未能完成服务
             */

            if (mOrderInfo.getCancelType().equals("2")){
                mTvCancelTip.setText("订单已取消");
            }else if (mOrderInfo.getCancelType().equals("3")){
                mTvCancelTip.setText("订单已取消");
                // The amount due must parse as a float. "5.00" shows the pay button and a tip
                // asking for 5.00元, while "0" or an empty value shows the cancel fee already paid.
                if (!TextUtils.isEmpty(mOrderInfo.getWaitAmount()) && Float.parseFloat(mOrderInfo.getWaitAmount()) > 0){
                    mTvBottomBtn.setVisibility(VISIBLE);
                    mTvBottomBtn.setText("立即支付");
                    mTvCancelTip.setText("有责取消，需支付" + mOrderInfo.getWaitAmount() + "元取消费");
                }else {
                    mTvBottomBtn.setVisibility(GONE);
                    mTvCancelTip.setText("有责取消，已支付" + mOrderInfo.getCancelAmount() + "元取消费");
                }
            }else {
                mTvCancelTip.setText("司机未能完成服务");
            }
        }
    }

    /**
     * Chooses the code with the same type test as setDatas: "0" or "1" posts "21", and any other
     * type posts "14". setDatas shows the button for other types only for type "3" with an amount
     * due, so "14" is sent only from that state.
     */
    public void bottomBtnClick(){
        BottomViewEvent messageEvent;
        if (mOrderInfo.getCancelType().equals("0") || mOrderInfo.getCancelType().equals("1")){
            messageEvent = new BottomViewEvent("21","");
            EventBus.getDefault().post(messageEvent);
        }else {
            messageEvent = new BottomViewEvent("14","");
            EventBus.getDefault().post(messageEvent);
        }
    }

    private View initRuleView(String content){
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);

        // The passed content is set only when the configured invoice rule is non-empty; otherwise
        // the layout's own text stays.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getInvoiceRule())){

            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }

        return view;
    }

    // 初始化退款视图
    private void initPrepaidView(){
        // A new dialog view is inflated on each tap, so each dialog shows the current order's
        // amounts.
        View view = LayoutInflater.from(mContext).inflate(R.layout.netcar_dialog_prepaid_pay_view, null);

        ((TextView)view.findViewById(R.id.tv_order_status)).setText("您的订单已取消");
        ((TextView)view.findViewById(R.id.tv_prepaid)).setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getPrePayAmount()));
        ((TextView)view.findViewById(R.id.tv_refund_amount)).setText(mContext.getResources().getString(R.string.netcar_unit_yuan_unchanged,mOrderInfo.getRefundAmount()));


        // The title comes from a string resource, and the popup is shown at once.
        WMCommonDialogUtil.showPopupWindow(mContext, view, mContext.getResources().getString(R.string.text_refund_money_query))
                .show();

    }
}
