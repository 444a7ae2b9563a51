/*
 * Shows a modal dialog built from a fixed layout, with a title, a content text, a confirm button,
 * a cancel button and a close button, sized to 74.4% of the screen width. All views are looked up
 * in the constructor, so every setter can be called right after construction and before show().
 * Each text setter also makes its view visible. Button handlers come from one of two paths:
 * setOnBtnClickListener wires both buttons to one shared callback that then dismisses, while the
 * setBtnText/setCancelBtnText overloads with a listener replace that handler with one that does
 * not dismiss. Whichever of these is called last for a button wins.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.dialog.util.ScreenUtil;

/**
 * 通用Dialog
 */
public class WMCommonDialog extends Dialog {

    private LinearLayout llAction;
    private TextView btnComplete;
    private TextView btnCancel;
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout btnClose;
    private RelativeLayout layoutDriving;
    private RelativeLayout layoutIDCardHold;
    private RelativeLayout layoutIDCard;
    /**
     * Plain-text copy of the last content set by either setContentText overload; for a
     * SpannableString only its characters are kept, not its spans.
     */
    private String contentText;
    private boolean isDriving;
    private boolean isId;
    private boolean isIDHold;

    /**
     * init() runs here, so the view fields are non-null as soon as the object exists.
     */
    public WMCommonDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    /**
     * 按钮监听器
     *
     * @param listener
     */
    public void setOnBtnClickListener(final OnBtnClickListener listener) {
        // A null listener leaves any handlers already on the buttons unchanged. Both buttons
        // report to the same callback, so it must tell them apart by the view it receives.
        if (null != listener) {
            btnComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWmDialogBtnClickListener(view);
                    // The callback runs first, while the dialog is still showing; dismiss follows
                    // on every click.
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onWmDialogBtnClickListener(view);
                    dismiss();
                }
            });
        }
    }

    /**
     * 设置内容是否需要特殊处理
     *
     * @param isDriving  是否需要处理驾驶证
     * @param isId       是否需要处理身份证
     * @param isIDHolder 是否需要处理手持身份证
     */
    public void setStatus(boolean isDriving, boolean isId, boolean isIDHolder) {
        this.isDriving = isDriving;
        this.isId = isId;
        this.isIDHold = isIDHolder;
    }

    /**
     * 设置标题
     *
     * @param strings
     */
    public void setTitleText(String strings) {
        tvTitle.setText(strings);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     *
     * @param strings
     */
    public void setContentText(String strings) {
        contentText = strings;
        tvContent.setText(strings);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 设置内容
     *
     * @param text 断句文本
     */
    public void setContentText(SpannableString text) {
        // toString() is only for contentText; the view itself gets the spanned text with its
        // styling.
        contentText = text.toString();
        tvContent.setText(text);
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮文本
     *
     * @param strings
     */
    public void setBtnText(String strings) {
        btnComplete.setText(strings);
        btnComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 设置按钮和点击事件
     *
     * @param strings  按钮名称
     * @param listener 单点击事件
     */
    public void setBtnText(String strings, View.OnClickListener listener) {
        btnComplete.setText(strings);
        // This replaces any handler set by setOnBtnClickListener, and the new one does not dismiss
        // the dialog, so the given listener has to call dismiss() itself if the dialog should
        // close.
        btnComplete.setOnClickListener(listener);
        btnComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 设置取消按钮和点击事件
     *
     * @param strings  按钮名称
     * @param listener 单点击事件
     */
    public void setCancelBtnText(String strings, View.OnClickListener listener) {
        btnCancel.setText(strings);
        // Same replacement rule as setBtnText: the cancel button stops dismissing unless the
        // listener does it.
        btnCancel.setOnClickListener(listener);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否显示关闭按钮
     *
     * @param isShow
     */
    public void setShowClose(boolean isShow) {
        // INVISIBLE rather than GONE, so a hidden close button still takes up its space in the
        // layout.
        btnClose.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void init() {
        setContentView(R.layout.wm_dialog_common);
        RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        // Panel width is 74.4% of the screen width, truncated: a 1080 px wide screen gives (int)
        // 803.52 = 803 px.
        int width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.744f);
        layoutParams.width = width;
        infoLayout.setLayoutParams(layoutParams);
        tvTitle = (TextView) findViewById(R.id.tv_popupwindow_title);
        tvContent = (TextView) findViewById(R.id.tv_popupwindow_content);
        btnClose = (LinearLayout) findViewById(R.id.btn_popupwindow_close);
        layoutDriving = (RelativeLayout) findViewById(R.id.layout_popupwindow_driving);
        layoutIDCardHold = (RelativeLayout) findViewById(R.id.layout_popupwindow_id_hold);
        layoutIDCard = (RelativeLayout) findViewById(R.id.layout_popupwindow_id);
        llAction = (LinearLayout) findViewById(R.id.ll_action);
        btnComplete = (TextView) findViewById(R.id.btn_popupwindow_action);
        btnCancel = (TextView) findViewById(R.id.btn_popupwindow_cancel);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guard so a click arriving after the dialog has already been dismissed does
                // nothing.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // Only touches outside the dialog are ignored; the back key still cancels it because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public interface OnBtnClickListener {
        void onWmDialogBtnClickListener(View view);
    }

}
