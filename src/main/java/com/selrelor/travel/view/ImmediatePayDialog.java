/*
 * Presents a modal payment sheet: a shared dialog frame (close icon, title, content area, bottom
 * button) filled with a pay layout offering WeChat or Alipay, plus a 15-minute countdown. Callers
 * build it and chain setTitle and setBottomBtnText to install a BottomBtnClickCallback. They then
 * set the amount and call showPayDialog, which shows the dialog and starts the timer;
 * dismissPayDialog stops both. Choices are reported through the callback rather than acted on, and
 * back press or an outside touch cannot cancel the dialog.
 */
package com.selrelor.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.drive.util.RxTimerUtil;

public class ImmediatePayDialog extends Dialog implements View.OnClickListener {

    private TextView mTvPayWaitTime;
    private TextView mTvPayAmount;
    private LinearLayout mLlWechatPay;
    private ImageView mIvWechatCircle;
    private ImageView mIvAlipayCircle;
    private LinearLayout mLlAlipay;

    /**
     * Becomes 0 after the WeChat row is tapped and 1 after the Alipay row, and is passed unchanged
     * to onPay.
     */
    private int mPaymode = 1; // 默认是支付宝
    RxTimerUtil mTimerUtil;

    /**
     * Remaining pay time in ms, 15 × 60 × 1000 = 900,000. It is never reset, so showing the dialog
     * again resumes from what is left.
     */
    private long mWaiPayTime = 15 * 60 * 1000;

    private Context mContext;
    private ImageView mIvClose;
    private TextView mTvTitle;
    private FrameLayout mFlContent;
    private TextView mTvBottomBtn;
    private LinearLayout mLlCountDown;

    public ImmediatePayDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        this.mContext = context;

        setContentView(R.layout.dialog_common_immediate_layout);
        setCanceledOnTouchOutside(false); // 点击屏幕外Dialog不消失
        // With both flags off, the back key and outside taps do nothing, so the dialog closes only
        // through dismiss or dismissPayDialog.
        setCancelable(false);

        mIvClose = findViewById(R.id.iv_close);
        mTvTitle = findViewById(R.id.tv_title);
        mFlContent = findViewById(R.id.fl_content);
        mTvBottomBtn = findViewById(R.id.tv_bottom_btn);

        // The content must be inflated after the frame views are found, because
        // setDialogContentView adds it into mFlContent.
        setDialogContentView(R.layout.dialog_immediate_pay_layout);

        mIvClose.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) with a String version that returns this for
     * chaining; a String argument picks this one.
     */
    public ImmediatePayDialog setTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }

        return this;
    }

    private void setDialogContentView(View content) {
        if (mFlContent != null) {
            // Clearing first keeps only one content view in the frame.
            if (mFlContent.getChildCount() > 0) {
                mFlContent.removeAllViews();
            }
            mFlContent.addView(content);
        }

        //获取内容View控件
        mTvPayWaitTime = content.findViewById(R.id.tv_pay_wait_time);
        mTvPayAmount = content.findViewById(R.id.tv_pay_amount);
        mIvWechatCircle = content.findViewById(R.id.iv_wechat_circle);
        mLlWechatPay = content.findViewById(R.id.ll_wechat_pay);
        mIvAlipayCircle = content.findViewById(R.id.iv_alipay_circle);
        mLlAlipay = content.findViewById(R.id.ll_alipay);
        mLlCountDown = findViewById(R.id.ll_count_down);

        mLlWechatPay.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
    }

    /**
     * Only hides the countdown row; the timer keeps running and can still fire onPayOverTime.
     */
    public void hintCountDown() {
        mLlCountDown.setVisibility(View.GONE);
    }

    private void setDialogContentView(int layoutId) {
        // A 0 id or a failed inflation leaves the frame empty and the pay widget fields null.
        if (layoutId != 0) {
            final View contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            if (contentView != null) {
                setDialogContentView(contentView);
            }
        }
    }

    public interface BottomBtnClickCallback {
        /**
         * onPay gets 0 or 1 from mPaymode, onNotPay comes from the close icon, and onPayOverTime
         * fires when the countdown reaches zero.
         */
        void onPay(int payMode);
        void onNotPay();
        void onPayOverTime();
    }

    private BottomBtnClickCallback mClickCallback;

    public ImmediatePayDialog setBottomBtnText(String text, BottomBtnClickCallback callback) {
        if (mTvBottomBtn != null) {
            mTvBottomBtn.setText(text);
        }

        // A null callback keeps any earlier one, so the button text can be changed without losing
        // it.
        if (callback != null) {
            this.mClickCallback = callback;
        }



        return this;
    }

    public void setPayAmount(String payAmount) {
        if (mTvPayAmount != null) {
            // The amount is shown exactly as passed, with no formatting here.
            mTvPayAmount.setText(payAmount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat_pay:
                mIvWechatCircle.setImageResource(R.drawable.common_icon_pay_p);
                mIvAlipayCircle.setImageResource(R.drawable.common_icon_pay_n);
                mPaymode = 0;
                break;
            case R.id.ll_alipay:
                mIvWechatCircle.setImageResource(R.drawable.common_icon_pay_n);
                mIvAlipayCircle.setImageResource(R.drawable.common_icon_pay_p);
                mPaymode = 1;
                break;
            case R.id.iv_close:
                // Close only notifies; the dialog stays up until the callback dismisses it.
                if (mClickCallback != null) {
                    mClickCallback.onNotPay();
                }
                break;
            case R.id.tv_bottom_btn:
                // Without a callback the bottom button just closes the dialog. With one, the
                // dialog stays open and the callback decides.
                if (mClickCallback == null) {
                    dismiss();
                } else {
                    mClickCallback.onPay(mPaymode);
                }
                break;
        }
    }

    public void showPayDialog() {
        // Unlike a plain show(), this also starts the countdown.
        show();

        waitPayTime();

    }

    public void dismissPayDialog() {
        // Cancelling before dismissing stops ticks that would otherwise keep writing to the hidden
        // dialog and could still call onPayOverTime.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        dismiss();

    }

    private void waitPayTime() {
        // Any earlier timer is cancelled so only one timer decrements mWaiPayTime.
        if (mTimerUtil != null) {
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        if (mTimerUtil == null) {
            mTimerUtil = new RxTimerUtil();
        }
        mTimerUtil.interval(1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                // The time drops before it is shown, so the first tick displays 899,000 ms and the
                // 900th tick reaches 0.
                mWaiPayTime = mWaiPayTime - 1000;
                if (mWaiPayTime > 0) {
                    mTvPayWaitTime.setText(DateUtils.formatTravelOrderCountTime(mWaiPayTime));
                } else {
                    // Timeout closes the dialog only when a callback is set. Otherwise the timer
                    // keeps firing with a non-positive remainder and the text stays at its last
                    // value.
                    if (mClickCallback != null) {
                        mClickCallback.onPayOverTime();
                        dismissPayDialog();
                    }

                }
            }
        });
    }


}
