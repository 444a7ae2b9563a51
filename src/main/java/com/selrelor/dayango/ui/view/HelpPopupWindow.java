/*
 * Full-screen PopupWindow holding a small help menu in its top-right corner with message, feedback
 * and phone items. showPopupWindow shows it at the window's top-left and scales the menu open. A
 * tap on the backdrop calls dismissDialog, which scales the menu closed and dismisses only when
 * that animation ends. A tap on an item passes the matching PositionClick to the listener and
 * dismisses at once, without animation. updateMyMessageUi switches the message icon between its
 * plain and red versions.
 */
package com.selrelor.dayango.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.DataUtil;

/**
 * 帮助弹出的控件
 */
public class HelpPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    /**
     * May be null; item taps then only dismiss the popup.
     */
    private OnItemClickListener mListener;

    private ImageView ivMyMessage;

    private int mMarginTop;//调用控件指定margin
    private LinearLayout llInfo;


    /**
     * marginTop is stored before initViews because initViews computes the menu's top margin from
     * it.
     */
    public HelpPopupWindow(Context context, int marginTop) {
        mContext = context;
        mMarginTop = marginTop;
        initViews();
    }

    public interface OnItemClickListener {
        /**
         * Called with the PositionClick of the tapped item, before the popup is dismissed.
         */
        void setOnItemClickListener(PositionClick positionClick);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 点击事件
     */
    public enum PositionClick {
        MESSAGE_CLICK,//消息
        FEEDBACK_CLICK,//反馈
        CUSTOMER_SERVICE_CLICK//人工服务
    }

    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.common_help_popupwindow, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The menu sits mMarginTop - 20 px from the top and wm_x20 from the right edge; with
        // marginTop 200 the top margin is 180.
        layoutParams.setMargins(0, mMarginTop - 20, mContext.getResources().getDimensionPixelSize(R.dimen.wm_x20), 0);
        layoutParams.gravity = Gravity.RIGHT;
        llInfo = mPopupWindowView.findViewById(R.id.ll_info);
        llInfo.setLayoutParams(layoutParams);
        LinearLayout linearMessage = mPopupWindowView.findViewById(R.id.ll_my_message);
        linearMessage.setOnClickListener(this);
        ivMyMessage = mPopupWindowView.findViewById(R.id.iv_my_message);
        TextView tvFeedback = mPopupWindowView.findViewById(R.id.tv_feedback);
        tvFeedback.setOnClickListener(this);
        LinearLayout llPhone = mPopupWindowView.findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);
        setContentView(mPopupWindowView);
        mPopupWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        setAnimationStyle(R.anim.anim_no);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        setFocusable(true);
    }

    /**
     * 更新消息UI界面
     */
    public void updateMyMessageUi(boolean bHaveNewMessage) {
        int resId;
        if (bHaveNewMessage && DataUtil.getCurrentUser() != null) {
            resId = R.drawable.icon_home_information_red;
        } else {
            resId = R.drawable.icon_home_information;
        }
        ivMyMessage.setImageResource(resId);
    }

    /**
     * 显示下拉框
     */
    public void showPopupWindow(View view) {
        // The isShowing check keeps a second call from showing the popup again or restarting the
        // open animation.
        if (!this.isShowing()) {
            showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
            startAnim(true);
        }
    }

    private void startAnim(final boolean isShow) {
        if (llInfo == null) {
            return;
        }
        // measure(0, 0) gives the menu its natural size even before layout, so the pivot lands on
        // its top-right corner and the menu grows from and shrinks toward that corner. Both axes
        // run together for 250 ms, from 0 to 1 when showing and from 1 to 0 when hiding.
        llInfo.measure(0, 0);
        llInfo.setPivotX(llInfo.getMeasuredWidth());
        llInfo.setPivotY(0);
        AnimatorSet animatorSetsuofang = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llInfo, "scaleX", isShow ? 0f : 1f, isShow ? 1f : 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llInfo, "scaleY", isShow ? 0f : 1f, isShow ? 1f : 0f);
        animatorSetsuofang.setDuration(250);
        animatorSetsuofang.play(scaleX).with(scaleY);
        animatorSetsuofang.start();
        // The listener is added right after start and still receives the end callback; only the
        // hiding run dismisses the popup.
        animatorSetsuofang.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.ll_my_message://消息
                    mListener.setOnItemClickListener(PositionClick.MESSAGE_CLICK);
                    break;
                case R.id.tv_feedback://反馈
                    mListener.setOnItemClickListener(PositionClick.FEEDBACK_CLICK);
                    break;
                case R.id.ll_phone://人工服务
                    mListener.setOnItemClickListener(PositionClick.CUSTOMER_SERVICE_CLICK);
                    break;
            }
        }
        dismiss();
    }

    /**
     * 关闭
     */
    public void dismissDialog() {
        if (this.isShowing()) {
            startAnim(false);
        }
    }
}
