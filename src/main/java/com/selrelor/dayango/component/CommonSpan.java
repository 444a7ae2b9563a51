/*
 * Defines an underline span that draws its text with an optional color, a size and an optional
 * fake-bold style, and carries a string retrieved with getStr. The parcel form holds only that
 * string.
 */
package com.selrelor.dayango.component;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

@SuppressLint("ParcelCreator")
public class CommonSpan extends UnderlineSpan implements ParcelableSpan {
    private final String mStr;
    private int mColor;
    /**
     * The value 16 is used by the constructors that take no size. TextPaint.setTextSize treats it
     * as pixels.
     */
    private float mSize = 16;
    private boolean isBold;

    /**
     * Only the string is read here, so a span rebuilt from a parcel has color 0, size 16 and no
     * bold.
     */
    public CommonSpan(Parcel src) {
        mStr = src.readString();
    }

    public CommonSpan(String str) {
        mStr = str;
    }

    public CommonSpan(String str, float size) {
        mStr = str;
        this.mSize = size;
    }

    public CommonSpan(String str, int color, float size) {
        mStr = str;
        mColor = color;
        mSize = size;
    }

    public CommonSpan(String str, int color, float size, boolean isBold) {
        mStr = str;
        mColor = color;
        mSize = size;
        this.isBold = isBold;
    }

    @Override
    public int getSpanTypeId() {
        return 11;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStr);
    }

    public String getStr() {
        return mStr;
    }

    @Override
    public void updateDrawState(TextPaint tp) {

        // A color of 0 counts as unset, so the paint keeps the color it already has.
        if (mColor != 0) {
            tp.setColor(mColor);
        }
        // Bold is always applied, so a false value turns off bold that was set on the paint
        // earlier.
        tp.setFakeBoldText(isBold);
        tp.setTextSize(mSize);
    }

}
