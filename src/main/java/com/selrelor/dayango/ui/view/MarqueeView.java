/*
 * Cycles its child views one after another, sliding each one out while the next slides in. In
 * init, the interval, animation duration and direction come from XML attributes, with 5000 ms, 500
 * ms and bottom-to-top as fallbacks. The direction picks a pair of in/out animation resources, and
 * their duration is then overridden. setSwitchViewInterval changes only the flip interval
 * afterwards.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.selrelor.dayango.R;

public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips, passed to ViewFlipper.setFlipInterval.
     */
    private int mInterval = 5000;
    private static final int DIRECTION_BOTTOM_TO_TOP = 0;
    private static final int DIRECTION_TOP_TO_BOTTOM = 1;
    private static final int DIRECTION_RIGHT_TO_LEFT = 2;
    private static final int DIRECTION_LEFT_TO_RIGHT = 3;
    private int mDirection = DIRECTION_BOTTOM_TO_TOP;
    @AnimRes
    private int mInAnimResId = R.anim.marqueeview_anim_bottom_in;
    @AnimRes private int mOutAnimResId = R.anim.marqueeview_anim_top_out;
    /**
     * Milliseconds applied to both animations, replacing whatever duration the animation resources
     * declare.
     */
    private int mAnimDuration = 500;


    //设置View之间轮播的间隔时间
    public void setSwitchViewInterval(int interval){
        // Zero or negative intervals are ignored, and the previous value is kept.
        if(interval <= 0){
            return;
        }else{
            this.mInterval = interval;
            setFlipInterval(mInterval);
        }
    }

    public MarqueeView(Context context){
        // Delegates to the two-argument constructor so that init runs exactly once.
        this(context,null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        mInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeview_interval, mInterval);
        mAnimDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_marqueeview_anim_duration, mAnimDuration);
        mDirection = typedArray.getInt(R.styleable.MarqueeViewStyle_marqueeview_direction, DIRECTION_BOTTOM_TO_TOP);
        switch (mDirection) {
            case DIRECTION_BOTTOM_TO_TOP:
                mInAnimResId = R.anim.marqueeview_anim_bottom_in;
                mOutAnimResId = R.anim.marqueeview_anim_top_out;
                break;
            case DIRECTION_TOP_TO_BOTTOM:
                mInAnimResId = R.anim.marqueeview_anim_top_in;
                mOutAnimResId = R.anim.marqueeview_anim_bottom_out;
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                mInAnimResId = R.anim.marqueeview_anim_right_in;
                mOutAnimResId = R.anim.marqueeview_anim_left_out;
                break;
            case DIRECTION_LEFT_TO_RIGHT:
                mInAnimResId = R.anim.marqueeview_anim_left_in;
                mOutAnimResId = R.anim.marqueeview_anim_right_out;
                break;
            // An unknown direction value falls back to the bottom-to-top pair.
            default:
                mInAnimResId = R.anim.marqueeview_anim_bottom_in;
                mOutAnimResId = R.anim.marqueeview_anim_top_out;
                break;
        }
        // All values are copied into fields before recycling, because the TypedArray can't be used
        // after recycle.
        typedArray.recycle();

        setFlipInterval(mInterval);
        // This call must follow the attribute reads, because it uses mAnimDuration.
        setInAndOutAnimation(mInAnimResId, mOutAnimResId);
    }

    private void setInAndOutAnimation(@AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        // Each animation is loaded fresh from its resource, so the duration override affects only
        // this view.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimResId);
        inAnim.setDuration(mAnimDuration);
        setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), outAnimResId);
        outAnim.setDuration(mAnimDuration);
        setOutAnimation(outAnim);
    }

}
