/*
 * Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView, jcenter only): a
 * vertical wheel of text items, the middle one selected between two divider lines. It is dragged,
 * flung or tapped, settles on the nearest item and then tells its OnItemSelectedListener.
 * Only the members the project and the pickers call.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Shows a vertical wheel of text items whose position is a pixel offset, scrollPos, where item i
 * sits at i times itemHeight (text size times line spacing). Drags move the offset directly, up to
 * half an item past either end. Flings and taps start the OverScroller, which the animation
 * runnable steps once per frame. When motion stops, settle() snaps to the nearest item and calls
 * the listener only if the index changed. setCurrentItem moves the wheel without calling the
 * listener.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int selected;
    /** Scroll position in pixels: index * itemHeight when settled. */
    private float scrollPos;
    private boolean scrolling;
    private float textSize;
    private float lineSpacingMultiplier = 2.0f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestures;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                scrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollPos = Math.max(-itemHeight() / 2, Math.min(maxScroll() + itemHeight() / 2, scrollPos + dy));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, Math.round(scrollPos), 0, Math.round(-vy), 0, 0, 0, Math.round(maxScroll()));
                startAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float fromCentre = e.getY() - getHeight() / 2f;
                int index = Math.round((scrollPos + fromCentre) / itemHeight());
                scrollTo(Math.max(0, Math.min(count() - 1, index)));
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(Math.min(selected, Math.max(0, count() - 1)));
        requestLayout();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    /** Selects the item without telling the listener. */
    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        scrolling = false;
        selected = Math.max(0, Math.min(currentItem, Math.max(0, count() - 1)));
        scrollPos = selected * itemHeight();
        invalidate();
    }

    public final int getCurrentItem() {
        return selected;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public final void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        scrollPos = selected * itemHeight();
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier >= 1.0f) {
            lineSpacingMultiplier = multiplier;
            scrollPos = selected * itemHeight();
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textSize * lineSpacingMultiplier;
    }

    private float maxScroll() {
        return Math.max(0, count() - 1) * itemHeight();
    }

    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    private void scrollTo(int index) {
        scroller.startScroll(0, Math.round(scrollPos), 0, Math.round(index * itemHeight() - scrollPos), 250);
        startAnimation();
    }

    /** Lands on the nearest item and reports it. */
    private void settle() {
        if (count() == 0) {
            return;
        }
        int index = Math.max(0, Math.min(count() - 1, Math.round(scrollPos / itemHeight())));
        float target = index * itemHeight();
        if (Math.abs(scrollPos - target) > 0.5f) {
            scrollTo(index);
            return;
        }
        scrollPos = target;
        invalidate();
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    /** Moves the wheel a frame at a time while the scroller runs, then settles. */
    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                scrollPos = scroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                scrolling = false;
                settle();
            }
        }
    };

    private void startAnimation() {
        scrolling = true;
        removeCallbacks(animation);
        postOnAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !scrolling) {
            settle();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, paint.measureText(textOf(i)));
        }
        int width = resolveSize(Math.round(widest) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(Math.round(itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centreY = getHeight() / 2f;
        float half = itemHeight() / 2;
        paint.setColor(dividerColor);
        paint.setStrokeWidth(1f);
        canvas.drawLine(0, centreY - half, getWidth(), centreY - half, paint);
        canvas.drawLine(0, centreY + half, getWidth(), centreY + half, paint);
        if (count() == 0) {
            return;
        }
        paint.setTextSize(textSize);
        float position = scrollPos / itemHeight();
        int first = Math.max(0, (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(count() - 1, (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1);
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = first; i <= last; i++) {
            float y = centreY + (i - position) * itemHeight();
            paint.setColor(Math.abs(i - position) < 0.5f ? textColorCenter : textColorOut);
            canvas.drawText(textOf(i), getWidth() / 2f, y + baseline, paint);
        }
    }
}
