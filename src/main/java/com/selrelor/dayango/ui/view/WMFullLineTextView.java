/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to
 * AppCompatTextView, so it measures and draws exactly as that class does.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 文字视图基类（WMEnableColorTextView 在其上按可用状态切换文字颜色）
 */
public class WMFullLineTextView extends AppCompatTextView {

    public WMFullLineTextView(Context context) {
        super(context);
    }

    public WMFullLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMFullLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
