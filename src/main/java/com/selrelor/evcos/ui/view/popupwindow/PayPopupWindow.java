/*
 * Bottom-sheet payment picker. The caller passes the bill, the account balance and whether that
 * balance covers the bill to showPayUI, which slides the panel in, shows or hides the balance row
 * and picks a default method. Tapping a row records an analytics event and changes the selection
 * held in mCurrentPayMethod, which persists across showPayUI calls on the same instance. The pay
 * button posts a GoPayEvent carrying that selection to the default EventBus. Dismissal plays a
 * slide-out and removes the window only when it ends.
 */
package com.selrelor.evcos.ui.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountAmountInfo;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.ChargingBillInfo;
import com.selrelor.evcos.pojo.event.GoPayEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener {
    private Activity mContext;

    private View vTopview;

    private LinearLayout llPoplayout;

    private ImageView imClose;

    private ImageView ivBalance;
    private TextView tvBalance;
    private ImageView ivWeixin;
    private ImageView ivAlipay;

    private TextView tvPayBtn;

    private RelativeLayout rlBalanceLayout;
    private RelativeLayout rlWeixinLayout;
    private RelativeLayout rlAlipayLayout;

    // 0 余额, 1 微信, 2 支付宝, -1 未选择
    private int mCurrentPayMethod = -1;

    /**
     * Set by showPayUI. clickBalancePayMethod reads it to refuse the balance row when the balance
     * does not cover the bill.
     */
    private boolean mIsBalaceEnough = false;

    public PayPopupWindow(Activity context) {
        super(context);
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(context).inflate(R.layout.evcos_view_pay_popupwindows, null);

        this.setContentView(view);
        this.setBackgroundDrawable(context.getDrawable(R.drawable.popwindow_transparent_bg));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        init(view);

    }

    private void init(View contentView) {

        llPoplayout = contentView.findViewById(R.id.ll_popup);
        vTopview = contentView.findViewById(R.id.rl_parent);
        vTopview.setOnClickListener(this);

        imClose = contentView.findViewById(R.id.im_close);
        imClose.setOnClickListener(this);

        rlBalanceLayout = contentView.findViewById(R.id.rl_pay_balance);
        rlBalanceLayout.setOnClickListener(this);
        tvBalance = contentView.findViewById(R.id.tv_balance);
        ivBalance = contentView.findViewById(R.id.im_pay_balance);

        rlWeixinLayout = contentView.findViewById(R.id.rl_pay_weixin);
        rlWeixinLayout.setOnClickListener(this);
        ivWeixin = contentView.findViewById(R.id.im_pay_weixin);

        rlAlipayLayout = contentView.findViewById(R.id.rl_pay_alipay);
        rlAlipayLayout.setOnClickListener(this);
        ivAlipay = contentView.findViewById(R.id.im_pay_alipay);

        tvPayBtn = contentView.findViewById(R.id.tv_pay_btn);
        tvPayBtn.setOnClickListener(this);

    }

    /**
     * totalAmount must be a decimal string, because isBalanceZero parses it with BigDecimal.
     * Traced selection rules: with balance 0 and nothing chosen, the method becomes 1. With
     * balance 50 and isBalaceEnough true, an unset choice becomes 0, but an earlier pick of 2 is
     * kept. With isBalaceEnough false, a choice of 0 or -1 moves to 1.
     */
    public void showPayUI(ChargingBillInfo orderInfo, AccountAmountInfo accountAmountInfo,
            boolean isBalaceEnough) {
        // Plays on the inner panel on every call. The matching slide-out runs in
        // dismissPopupWindow.
        llPoplayout.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

        mIsBalaceEnough = isBalaceEnough;

        // A zero or negative balance hides the balance row and defaults to WeChat when
        // nothing was chosen yet or balance was chosen.
        if (isBalanceZero(accountAmountInfo.totalAmount)) {
            rlBalanceLayout.setVisibility(View.GONE);
            if (mCurrentPayMethod == 0 || mCurrentPayMethod == -1) {
                selectPayMethod(1);
            }
        } else {
            rlBalanceLayout.setVisibility(View.VISIBLE);
            // A discount type equal to this fixed code forces balance selection and skips the
            // enough/not-enough check, even if another method was chosen earlier.
            if (TextUtils.isEmpty(orderInfo.discountType) == false
                    && "9911199111".equalsIgnoreCase(orderInfo.discountType)) {
                tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color2));
                tvBalance.setText(String.format(Locale.getDefault(),
                        mContext.getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                selectPayMethod(0);
                // Returning here leaves the balance text in the normal colour whatever
                // isBalaceEnough says.
                return;
            }

            if (isBalaceEnough) {
                tvBalance.setText(String.format(Locale.getDefault(),
                        mContext.getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color2));
                if (mCurrentPayMethod == -1) {
                    selectPayMethod(0);
                }
            } else {
                tvBalance.setText(String.format(Locale.getDefault(),
                        mContext.getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.app_text_color3));
                if (mCurrentPayMethod == 0 || mCurrentPayMethod == -1) {
                    selectPayMethod(1);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, String> hashMap = new HashMap();
        switch (v.getId()) {
            case R.id.rl_parent:
            case R.id.im_close:
                dismissPopupWindow();
                break;
            case R.id.rl_pay_balance:
                // 余额支付
                hashMap.clear();
                // The analytics value for a row differs from mCurrentPayMethod: balance reports 1,
                // the alipay row 2 and the weixin row 3.
                hashMap.put("Payment method", String.valueOf(1));
                WMAnalyticsUtils.onEvent("03009003", hashMap);

                // Goes through the balance check rather than selecting directly, so a short
                // balance shows a toast and keeps the previous choice.
                clickBalancePayMethod();
                break;
            case R.id.rl_pay_weixin:

                // 微信app支付
                hashMap.clear();
                hashMap.put("Payment method", String.valueOf(3));
                WMAnalyticsUtils.onEvent("03009003", hashMap);

                selectPayMethod(1);
                break;
            case R.id.rl_pay_alipay:

                // 支付宝支付
                hashMap.clear();
                hashMap.put("Payment method", String.valueOf(2));
                WMAnalyticsUtils.onEvent("03009003", hashMap);

                selectPayMethod(2);
                break;
            case R.id.tv_pay_btn:
                WMAnalyticsUtils.onEvent("03009004");
                // Posts the current selection without checking it; before the first showPayUI it
                // is still -1.
                clickPay();
                break;

            default:
                break;
        }
    }

    private void clickPay() {
        GoPayEvent goPayEvent = new GoPayEvent();
        goPayEvent.mPayMethod = mCurrentPayMethod;
        // Subscribers on the default EventBus act on the chosen method; this method leaves the
        // popup open.
        EventBus.getDefault().post(goPayEvent);
    }

    private void clickBalancePayMethod() {
        if (mIsBalaceEnough == false) {
            ToastUtil.showToast("请选择其他支付方式");
            return;
        }

        selectPayMethod(0);
    }

    private void selectPayMethod(int payMethod) {
        mCurrentPayMethod = payMethod;
        // Every selection change repaints all three icons, so exactly one shows the pressed image,
        // or none for -1.
        showPayMethodUi();
    }

    public void dismissPopupWindow() {
        // Nothing to animate when the window is not on screen.
        if (!isShowing())
            return;
        Animation translate = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_out);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window is removed only after the slide-out finishes, and the finished
                // animation is then cleared from the panel.
                PayPopupWindow.this.dismiss();
                llPoplayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llPoplayout.startAnimation(translate);
    }

    private void showPayMethodUi() {
        ivBalance.setImageResource((mCurrentPayMethod == 0)
                ? R.drawable.common_icon_pay_p
                : R.drawable.common_icon_pay_n);
        ivWeixin.setImageResource((mCurrentPayMethod == 1)
                ? R.drawable.common_icon_pay_p
                : R.drawable.common_icon_pay_n);
        ivAlipay.setImageResource((mCurrentPayMethod == 2)
                ? R.drawable.common_icon_pay_p
                : R.drawable.common_icon_pay_n);
    }

    /**
     * Zero and negative amounts count alike: "0.00" and "-5" return true, "0.01" returns false.
     * compareTo ignores scale, so "0" and "0.00" compare equal. A null or non-numeric string makes
     * the BigDecimal constructor throw.
     */
    private boolean isBalanceZero(String balanceAmount) {
        BigDecimal bigDecimal = new BigDecimal(balanceAmount);
        BigDecimal compareBalance = new BigDecimal(0);
        if (bigDecimal.compareTo(compareBalance) <= 0) {
            return true;
        }
        return false;
    }

}
