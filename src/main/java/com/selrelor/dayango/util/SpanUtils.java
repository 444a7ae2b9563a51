/*
 * Builds SpannableStrings that style one substring of a text, either with the project's CommonSpan
 * or with a plain foreground colour.
 */
package com.selrelor.dayango.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.selrelor.dayango.component.CommonSpan;

/**
 * { 控件格式 } .
 */
public class SpanUtils {

    public static SpannableString convertStringToSpannableString(String mystr, String changeStr, float f) {
        SpannableString ss = SpannableString.valueOf(mystr);
        CommonSpan oneProportionalSpan = new CommonSpan(mystr, f);
        // Only the first occurrence of changeStr is styled, and it must occur. For example, "Total
        // 12.50" with "12.50" gives start 6 and end 11.
        final int oneStart = mystr.indexOf(changeStr);
        final int oneEnd = oneStart + changeStr.length();
        ss.setSpan(oneProportionalSpan, oneStart, oneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }

    public static SpannableString convertStringToSpannableString(String mystr, String changeStr, float f, int color, boolean isDecoration) {
        SpannableString ss = SpannableString.valueOf(mystr);
        CommonSpan oneProportionalSpan = new CommonSpan(mystr, color, f, isDecoration);
        final int oneStart = mystr.indexOf(changeStr);
        final int oneEnd = oneStart + changeStr.length();
        ss.setSpan(oneProportionalSpan, oneStart, oneEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }

    /**
     * Adds a colour span to the given string in place and returns the same instance; end is
     * exclusive, so start 0 and end 3 colours the first three characters.
     */
    public static SpannableString convertStringToSpannableStringColor(SpannableString ss, int start, int end, int color) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
