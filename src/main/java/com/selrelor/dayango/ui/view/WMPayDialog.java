/*
 * Bottom-sheet dialog that lets the user pick balance, WeChat or Alipay, then passes that choice
 * to WMPayListener. The constructor stores the order strings and builds the whole view at once, so
 * every field is set before initView reads it. The three option views work as one selection group:
 * onClick clears them all and selects the tapped one. getSelectPayMethod reads that state back
 * when the pay button is pressed. Register the listener with setOnPayListener before the user can
 * tap pay, because with a null listener the tap does nothing.
 */
package com.selrelor.dayango.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.AppUtils;

/**
 * Description : 选择支付方式 dialog
 */
public class WMPayDialog extends Dialog implements View.OnClickListener {
    
    private TextView                   tvIntegral;
    private TextView                   tvAmount;
    private TextView                   tvBalance;
    private TextView                   tvWechat;
    private TextView                   tvAlipay;
    
    private WMPayListener              mPayListener;
    private String                     mType, mIntegral, mBalance, mAmount, mGoodsId, mCount;
    
    /**
     * These values are passed as payType to gotoPay; getSelectPayMethod returns one of them, or
     * -1.
     */
    public static final int            UI_PAY_BALANCE = 0;
    public static final int            UI_PAY_WECHAT  = 1;
    public static final int            UI_PAY_AILI    = 2;
    
    /**
     * Receives the chosen method index together with the integral, goods id and count strings
     * exactly as they were given to the constructor.
     */
    public interface WMPayListener {
        void gotoPay(int payType, String id, String goodsId, String count);
    }
    
    public WMPayDialog(Activity context, String type, String integral, String balance, String amount, String goodsId, String count) {
        super(context, R.style.SheetDialogStyle);
        this.mType = type;
        this.mIntegral = integral;
        this.mBalance = balance;
        this.mAmount = amount;
        this.mGoodsId = goodsId;
        this.mCount = count;
        initView();
    }
    
    public WMPayDialog setOnPayListener(WMPayListener payListener) {
        this.mPayListener = payListener;
        return this;
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.wm_view_pay, null);
        
        v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        tvIntegral = (TextView) v.findViewById(R.id.tv_integral);
        tvAmount = (TextView) v.findViewById(R.id.tv_amount);
        tvBalance = (TextView) v.findViewById(R.id.tv_balance);
        tvWechat = (TextView) v.findViewById(R.id.tv_wechat);
        tvAlipay = (TextView) v.findViewById(R.id.tv_alipay);
        
        tvBalance.setOnClickListener(this);
        tvWechat.setOnClickListener(this);
        tvAlipay.setOnClickListener(this);
        v.findViewById(R.id.tv_pay).setOnClickListener(this);
        
        tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance), mBalance));
        tvIntegral.setText(AppUtils.parseNumber(mIntegral) + "积分");
        tvAmount.setText(String.format(getContext().getString(R.string.wm_yuan_string), mAmount));
        // The amount row is hidden only for empty text or the exact string "0". The check compares
        // text, so "0" hides the row while "0.00" keeps it visible.
        v.findViewById(R.id.ll_pay).setVisibility(!TextUtils.isEmpty(mAmount) && !"0".equals(mAmount) ? View.VISIBLE : View.GONE);
        // mBalance must parse as a float, or Float.valueOf throws. "0" and "0.00" both compare
        // equal to 0, which hides the balance option and leaves WeChat preselected.
        if(Float.valueOf(mBalance) == 0) {
            tvWechat.setSelected(true);
            tvBalance.setVisibility(View.GONE);
        } else {
            // Type "1" shows the normal balance text and preselects balance. Any other type swaps
            // in the not-enough text, grays it and preselects WeChat instead; in both cases the
            // balance row is shown.
            if ("1".equals(mType)) {
                tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance), mBalance));
                tvBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.getngo_616161));
                tvBalance.setSelected(true);
            } else {
                tvBalance.setText(String.format(getContext().getString(R.string.wm_amount_balance_not_enough), mBalance));
                tvBalance.setTextColor(ContextCompat.getColor(getContext(), R.color.getngo_9e9e9e));
                tvWechat.setSelected(true);
            }
            tvBalance.setVisibility(View.VISIBLE);
        }
        
        setContentView(v);
        // Anchors the sheet to the bottom edge at full screen width and content height; touching
        // outside the sheet dismisses it.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
    
    @Override
    public void onClick(View v) {
        // The three option ids act as a radio group. tv_pay forwards the current choice and leaves
        // the dialog open.
        switch (v.getId()) {
        case R.id.tv_balance:
        case R.id.tv_wechat:
        case R.id.tv_alipay:
            resetBtn();
            v.setSelected(true);
            break;
        case R.id.tv_pay:
            if (mPayListener != null) mPayListener.gotoPay(getSelectPayMethod(), mIntegral, mGoodsId, mCount);
            break;
        // Only views registered with this listener reach the switch; any id other than those above
        // dismisses the dialog if it is showing.
        default:
            if (isShowing()) {
                dismiss();
            }
            break;
        }
    }
    
    private void resetBtn() {
        tvBalance.setSelected(false);
        tvWechat.setSelected(false);
        tvAlipay.setSelected(false);
    }
    
    /**
     * Reads the selection in the order balance, WeChat, Alipay and returns -1 when none of the
     * three is selected.
     */
    private int getSelectPayMethod() {
        if (tvBalance.isSelected()) return UI_PAY_BALANCE;
        if (tvWechat.isSelected()) return UI_PAY_WECHAT;
        if (tvAlipay.isSelected()) return UI_PAY_AILI;
        return -1;
    }
}
