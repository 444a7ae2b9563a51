/*
 * Forwards clicks to an optional listener and draws the text in a fixed color.
 */
package com.selrelor.dayango.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字：指定颜色、无下划线
 */
public class CommonClickSpan extends ClickableSpan {
    private final int mColor;
    private final View.OnClickListener mListener;

    public CommonClickSpan(int color, View.OnClickListener listener) {
        this.mColor = color;
        this.mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span is still clickable but does nothing.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        // Overriding updateDrawState replaces ClickableSpan's default link color and underline.
        ds.setUnderlineText(false);
    }
}
