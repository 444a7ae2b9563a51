/*
 * Sets the paint color of the spanned text to the color fixed at construction, each time the text
 * is drawn.
 */
package com.selrelor.dayango.component;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 文字颜色（str 为所在的整段文字，仅说明用途）
 */
public class CommonColorSpan extends CharacterStyle {
    private final int mColor;

    public CommonColorSpan(String str, int color) {
        this.mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(mColor);
    }
}
