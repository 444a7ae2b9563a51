/*
 * Shows a full-window dialog holding an info box sized from the screen width, with a title, a
 * content container, a close button and a page indicator. init runs inside the constructor, so
 * every view field is set before any public method can be called. The setters make the title or
 * content container visible as they fill it, and setViewIndicator binds the indicator to a
 * ViewPager only when there is more than one page. Touches outside the box do not close the
 * dialog; the close button does.
 */
package com.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.util.ScreenUtil;

import me.relex.circleindicator.CircleIndicator;

/**
 * 广告弹框
 */

public class WMCommonAdDialog extends Dialog {
    private LinearLayout llContentInfo;
    private TextView tvTitle;
    private CircleIndicator viewIndicator;

    public WMCommonAdDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        init();
    }

    public void setViewIndicator(ViewPager viewPager, int count) {
        // For 0 or 1 pages the indicator is neither made visible nor attached, so it keeps
        // whatever visibility the layout gives it.
        if (count > 1) {
            viewIndicator.setVisibility(View.VISIBLE);
            viewIndicator.setViewPager(viewPager);
        }
    }

    private void init() {
        // Setting the window to MATCH_PARENT in both directions makes the dialog cover the screen,
        // so the info box is placed within the whole window rather than in a wrap-content window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wm_popwindow_ad, null);
        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.ll_info);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llInfo.getLayoutParams();
        // The box takes 0.744 of the screen width, e.g. 1080 px gives 803.52, cut to 803 px by the
        // int cast; the cast of its params requires the box's parent to be a LinearLayout.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.744f);
        llInfo.setLayoutParams(layoutParams);
        tvTitle = (TextView) view.findViewById(R.id.tv_popupwindow_title);
        llContentInfo = (LinearLayout) view.findViewById(R.id.ll_popupwindow_info);
        viewIndicator = (CircleIndicator) view.findViewById(R.id.view_indicator);
        view.findViewById(R.id.btn_popupwindow_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a repeated tap from calling dismiss on a dialog that
                // is no longer on screen.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void addContentView(int layoutRes) {
        // Each call appends to the container rather than replacing earlier content; inflating with
        // a null parent drops the layout's own root layout_ attributes.
        llContentInfo.addView(LayoutInflater.from(getContext()).inflate(layoutRes, null));
        llContentInfo.setVisibility(View.VISIBLE);
    }

    public void addContentView(View childView) {
        llContentInfo.addView(childView);
        llContentInfo.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setLayoutHeight(int linearLayoutHeight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContentInfo.getLayoutParams();
        // The height is taken in pixels as given, with no dp conversion; the cast requires the
        // container's parent to be a LinearLayout.
        layoutParams.height = linearLayoutHeight;
        llContentInfo.setLayoutParams(layoutParams);
    }

}
