/*
 * Covers the screen with a popup that pops a small order menu in from the top-right corner and
 * reports which item was tapped. The menu card llInfo is placed at construction using the caller's
 * top margin. showPopupWindow shows the window and scales the card up, while dismissDialog scales
 * it down and dismisses only when that animation ends. Tapping a menu item instead calls the
 * listener with 0 or 1 and dismisses at once with no animation; taps handled by the full-screen
 * root go through dismissDialog.
 */
package com.selrelor.travel.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selrelor.dayango.R;

public class OrderPopupWindow extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener mListener;
    private Context             mContext;
    /**
     * Top offset in pixels for the card, reduced by 20 when applied.
     */
    private int                 mMarginTop;
    private LinearLayout         llInfo;
    public interface OnItemClickListener {
        /**
         * 回调
         *
         * @param position
         *            0代表用车规则，1代表取消订单
         */
        void setOnItemClickListener(int position);
    }

    public OrderPopupWindow(Context context, int marginTop) {
        this.mContext = context;
        this.mMarginTop = marginTop;
        initViews();
    }

    /**
     * 设置回调监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.travel_order_popupwindow, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The card sits right-aligned, mMarginTop minus 20 pixels from the top and the wm_x20
        // dimension from the right; e.g. a marginTop of 200 puts its top edge at 180.
        layoutParams.setMargins(0, mMarginTop-20, mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x20), 0);
        layoutParams.gravity = Gravity.RIGHT;
        llInfo = (LinearLayout)view.findViewById(R.id.ll_info);
        llInfo.setLayoutParams(layoutParams);
        view.findViewById(R.id.tv_use_car_rule).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel_order).setOnClickListener(this);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        setAnimationStyle(com.view.dialog.R.anim.anim_no);
        // A bitmap drawable with no bitmap draws nothing, so the full-screen window stays
        // see-through around the card.
        BitmapDrawable dw = new BitmapDrawable();
        setBackgroundDrawable(dw);
        setOutsideTouchable(false);
        setFocusable(true);
    }

    public void showPopupWindow(View anchor) {
        if (!isShowing()) {
            // Placed at the top-left with zero offsets; since the window matches the parent, the
            // anchor only supplies the window to attach to.
            showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
            startAnim(true);
        }
    }

    private void startAnim(final boolean isShow){
        if(llInfo == null){
            return;
        }
        // Measuring first gives the card a width even before its first layout, so the pivot at its
        // right edge and top makes it grow from and shrink into the top-right corner.
        llInfo.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        llInfo.setPivotX(llInfo.getMeasuredWidth());
        llInfo.setPivotY(0);
        AnimatorSet animatorSetsuofang = new AnimatorSet();
        // Showing scales from 0 to 1 and hiding from 1 to 0, on both axes together over 250 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(llInfo, "scaleX",isShow ? 0.0f:1.0f,isShow? 1.0f:0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(llInfo, "scaleY",isShow ?0.0f:1.0f, isShow? 1.0f:0.0f);
        animatorSetsuofang.setDuration(250);
        animatorSetsuofang.play(scaleX).with(scaleY);
        animatorSetsuofang.start();
        animatorSetsuofang.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only the hide animation dismisses the window, so the card finishes shrinking
                // before it disappears.
                if(!isShow){
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            switch (v.getId()){
                case R.id.tv_use_car_rule:
                    mListener.setOnItemClickListener(0);
                    break;
                case R.id.tv_cancel_order:
                    mListener.setOnItemClickListener(1);
                    break;
            }
        }
        // Dismisses even when no listener is set, skipping the hide animation.
        dismiss();
    }

    public void dismissDialog(){
        // Guarded so a call on a hidden window does not start an animation that would then dismiss
        // it.
        if(isShowing()){
            startAnim(false);
        }
    }

}
