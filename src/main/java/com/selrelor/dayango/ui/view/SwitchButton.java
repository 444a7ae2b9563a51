/*
 * A toggle switch view drawn entirely in onDraw, with no child views or images. Each click calls
 * toggle, which goes through setChecked. setChecked stores the state, schedules a redraw and
 * notifies the single registered listener. The stored flag is the only state that drawing and
 * callbacks share.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：点击切换，选中时轨道为绿色、滑块在右侧
 */
public class SwitchButton extends View implements Checkable {

    /**
     * Reused by both draw passes: the track colour is set first, then white for the knob.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * With density 2 the wanted size is 96 x 56 px. resolveSize keeps it under an AT_MOST limit,
     * caps it at that limit if it is larger, and replaces it with the exact size when the spec is
     * EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height drives all geometry. With a height of 56 px, the track corners have radius 28,
        // the knob radius is 28 - 5.6 = 22.4, and the knob centre sits at x = 28 when off or width
        // - 28 when on.
        float height = getHeight();
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(isChecked ? Color.parseColor("#32D671") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
        float radius = height / 2 - height / 10;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked ? getWidth() - height / 2 : height / 2, height / 2, radius, mPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again returns here, so the listener fires only on a real
        // change.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        invalidate();
        // The listener gets the new value after the redraw has been requested.
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
