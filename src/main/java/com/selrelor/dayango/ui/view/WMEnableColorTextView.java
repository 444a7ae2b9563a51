/*
 * Makes the text colour follow the enabled flag. Two colours are read from XML attributes, with
 * colour resources as fallbacks, and packed into a ColorStateList that is applied once at
 * construction.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.selrelor.dayango.R;

/**
 * 文字颜色随 enabled 状态变化：可用时用正常颜色，不可用时用置灰颜色
 */
public class WMEnableColorTextView extends WMFullLineTextView {

    public WMEnableColorTextView(Context context) {
        this(context,null);
    }

    public WMEnableColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WMEnableColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray t=context.obtainStyledAttributes(attrs,R.styleable.WMEnableColorTextView);
        int color_n=t.getColor(R.styleable.WMEnableColorTextView_text_color_n,ContextCompat.getColor(getContext(),R.color.getngo_212121));
        int color_un=t.getColor(R.styleable.WMEnableColorTextView_text_color_un,ContextCompat.getColor(getContext(),R.color.getngo_9e9e9e));
        t.recycle();
        // The argument order here is (disabled, enabled), the reverse of the order used inside
        // createDrawable's arrays.
        setTextColor(createDrawable(color_un,color_n));
    }

    public ColorStateList createDrawable(@ColorInt int unenabled, @ColorInt int normal) {
        int[] colors = new int[]{
                normal,
                unenabled

        };
        // States are matched in order. An enabled view matches the first entry and gets the normal
        // colour. The empty set matches anything, so a disabled view falls through to the
        // unenabled colour. Swapping the two rows would make every state use the unenabled colour.
        int[][] states = new int[][]{
                new int[]{ android.R.attr.state_enabled},
                new int[]{},
        };
        return new ColorStateList(states, colors);
    }
}
