/*
 * Makes text look bold by having the paint fake bold strokes, which works without a bold typeface.
 */
package com.selrelor.dayango.component;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 粗体文字
 */
public class CommonBoldSpan extends CharacterStyle {

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setFakeBoldText(true);
    }
}
