/*
 * Draws five stars, with partial fill for fractional marks, and turns taps and drags into a mark
 * through setStarMark. setStarMark clamps the mark to 0..5, rounds up when integer marks are on,
 * notifies the listener and redraws. onMeasure asks for five 16dp squares plus padding. onDraw
 * builds each star path with buildStar and clips a gold copy over a grey one to show the fill.
 */
package com.selrelor.evcos.ui.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分: 显示分数 (可为小数), 可点击或滑动选择; setIntegerMark(true) 时只取整星
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    /**
     * Current mark in 0..5: the integer part is the count of full stars, and the fraction fills
     * the next star from its left edge.
     */
    private float mStarMark;
    private boolean mIntegerMark;
    private OnStarChangeListener mOnStarChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        mOnStarChangeListener = listener;
    }

    public void setStarMark(float mark) {
        float value = Math.max(0, Math.min(STAR_COUNT, mark));
        // Rounding up means any touch inside a star selects the whole star: 2.1 becomes 3, and 0
        // stays 0.
        mStarMark = mIntegerMark ? (float) Math.ceil(value) : value;
        // The listener fires on every call, including programmatic ones and each move event, even
        // when the value is unchanged.
        if (mOnStarChangeListener != null) {
            mOnStarChangeListener.onStarChange(mStarMark);
        }
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 16dp per star, for example 48 pixels per star at density 3.
        int star = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // && binds tighter than ||, so touches fall through when the view is disabled, or when it
        // is neither clickable nor has a listener.
        if (!isEnabled() || !isClickable() && mOnStarChangeListener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                // X is mapped across the inner width onto 0..5: with an inner width of 200, a
                // touch 90 pixels in gives 2.25, and points past either edge are clamped by
                // setStarMark.
                setStarMark((event.getX() - getPaddingLeft()) / width * STAR_COUNT);
            }
        }
        // Returning true for the down event keeps the MOVE events of a drag coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Star size is the smaller of one fifth of the inner width and the inner height, so stars
        // stay square and fit both ways.
        float size = Math.min(width / STAR_COUNT, getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * width / STAR_COUNT;
            buildStar(left + size / 2, getPaddingTop() + size / 2, size / 2);
            mPaint.setColor(Color.parseColor("#E0E0E0"));
            canvas.drawPath(mStar, mPaint);
            // With mark 3.4, stars 0 to 2 get fill 1, star 3 gets 0.4 and star 4 gets 0; the clip
            // turns the fill into that share of the star's width.
            float fill = Math.max(0, Math.min(1, mStarMark - i));
            if (fill > 0) {
                // save/restore limits the clip to this star's gold pass.
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                mPaint.setColor(Color.parseColor("#FFB300"));
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        mStar.reset();
        // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart and
        // starting straight up; y is subtracted because screen y grows downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            if (k == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
