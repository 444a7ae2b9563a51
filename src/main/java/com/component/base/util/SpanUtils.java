/*
 * Applies colour, absolute size and bold spans to a range of a given text, and can put the result
 * into a TextView. The setters only stage values. build adds spans for the staged values to the
 * shared SpannableStringBuilder, and setText assigns that builder to the TextView and returns it.
 * Staged values are reset only by the constructor, so a later build for another range reuses any
 * colour, size or bold set before it.
 */
package com.component.base.util;

import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public final class SpanUtils {
    /**
     * Marks "no colour chosen": build adds a colour span only when textColor differs from this
     * value.
     */
    private static final int COLOR_DEFAULT = 0xFEFFFFFF;

    private TextView mTextView;
    private SpannableStringBuilder mBuilder;

    private CharSequence mText;
    private int textColor;
    private int fontSize;
    private boolean footSizeIsDp;
    private boolean isBold;
    private int start;
    private int end;

    public SpanUtils(TextView textView, CharSequence text) {
        mBuilder = new SpannableStringBuilder(text);
        mTextView = textView;
        mText = text;

        setDefault();
    }

    private void setDefault() {
        textColor = COLOR_DEFAULT;
        fontSize = -1;
        isBold = false;
        start = 0;
        end = TextUtils.isEmpty(mText) ? 0 : mText.length();
    }

    public SpanUtils setStartAndEnd(int start, int end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public SpanUtils setTextColor(@ColorInt int color) {
        this.textColor = color;
        return this;
    }

    public SpanUtils setFontSize(@IntRange(from = 0) int size, boolean isDp) {
        this.fontSize = size;
        this.footSizeIsDp = isDp;
        return this;
    }

    public SpanUtils setBold() {
        this.isBold = true;
        return this;
    }

    public SpanUtils build() {
        updateCharCharSequence();
        return this;
    }

    public SpannableStringBuilder setText() {
        if (mTextView != null) {
            mTextView.setText(mBuilder);
        }
        return mBuilder;
    }

    private void updateCharCharSequence() {
        if (mText.length() == 0 || mBuilder == null) {
            return;
        }

        // Out-of-range bounds add no span and raise no error. For "abc", a start of 3 or an end of
        // 4 is skipped, while an end of 3 is allowed as an exclusive end.
        if (start > mText.length() - 1 || end > mText.length()) {
            return;
        }

        if (textColor != COLOR_DEFAULT) {
            mBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (fontSize != -1) {
            // The flag set with setFontSize picks dp (true) or pixels (false) for the size.
            mBuilder.setSpan(new AbsoluteSizeSpan(fontSize, footSizeIsDp), start, end, 0);
        }
        if (isBold) {
            mBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, 0);
        }
    }

    public static SpanUtils with(TextView textView, CharSequence text) {
        return new SpanUtils(textView, text);
    }
}
