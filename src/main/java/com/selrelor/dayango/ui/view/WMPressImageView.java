/*
 * ImageView that switches between a normal and a pressed drawable by wrapping both in a
 * StateListDrawable. The two drawables come from its two styleable attributes or from setDrawable.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selrelor.dayango.R;

/**
 * @Description : 含有按下状态和正常状态的ImageView
 */
public class WMPressImageView extends AppCompatImageView {

    public WMPressImageView(Context context) {
        this(context, null);
    }

    public WMPressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WMPressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Indexes 0 and 1 follow the attribute order in R.styleable.WMPressImageView, and an unset
        // attribute yields null. The TypedArray is recycled once both drawables have been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WMPressImageView);
        Drawable src_n = a.getDrawable(0);
        Drawable src_p = a.getDrawable(1);
        a.recycle();

        setImageDrawable(createDrawable(src_n, src_p));
    }

    public void setDrawable(Drawable normal,Drawable press){
        setImageDrawable(createDrawable(normal, press));
    }

    /**
     * StateListDrawable uses the first entry whose state set matches. The empty set matches every
     * state, so the pressed entry must be added before it, or the pressed image would never show.
     */
    public Drawable createDrawable(Drawable normal, Drawable press) {
        StateListDrawable stpl = new StateListDrawable();
        stpl.addState(new int[]{android.R.attr.state_pressed}, press);
        stpl.addState(new int[]{}, normal);
        return stpl;
    }
}
