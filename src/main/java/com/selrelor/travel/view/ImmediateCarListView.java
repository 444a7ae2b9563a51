/*
 * This is a bottom sheet that shows only the bottom initHeight pixels of its single child and lets
 * the user drag it up by maxScrollDis, which is the rest of the view's height. Dragging moves the
 * container's own scroll offset. On release, a Scroller animates the offset either to the top or
 * back to zero. Each change tints the background by distance and reports the tint, as well as
 * reaching the top or bottom, to a BottomScrollListener. Once the sheet is at the top, vertical
 * drags go to the list inside the child. They come back to the sheet when the list is at its start
 * and the drag goes down.
 */
package com.selrelor.travel.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.selrelor.dayango.R;

/**
 * 滑动布局，BottomSheet
 */
public class ImmediateCarListView extends ViewGroup {

    /**
     * Drives the settle animation, which computeScroll reads each frame. The one-argument
     * constructor skips initAttrs, so there initHeight and touchSlop stay 0 and this is created
     * lazily in computeScroll.
     */
    private Scroller mScroller;
    //初始滑动距离权重
    private float scrollWeight = 0.35f;
    //最大可滑动距离
    private int maxScrollDis;
    //上次触摸的Y坐标
    private int lastY;
    private float initHeight;
    /**
     * Set as soon as a scroll to the top starts and cleared when a scroll to the bottom starts,
     * not when the animation ends.
     */
    private boolean arriveTop = false;
    //悬浮View
    private ViewGroup childView;
    //滑动列表
    private ViewGroup recyclerView;

    private int touchSlop;

    private boolean isMoving;

    private ArgbEvaluator evaluator;
    private BottomScrollListener listener;

    public ImmediateCarListView(@NonNull Context context) {
        super(context);
    }

    public ImmediateCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ImmediateCarListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImmediateCarListView);
        //顶部初始显示高度
        initHeight = ta.getDimension(0, 0);
        ta.recycle();

        initConfig(context);
    }

    private void initConfig(Context context) {
        if (mScroller == null) {
            mScroller = new Scroller(context);
        }
        setBackgroundColor(Color.TRANSPARENT);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0 || getChildAt(0) == null) {
            throw new RuntimeException("至少存在一个子View");
        }

        if (getChildCount() > 1) {
            throw new RuntimeException("最多一个子View");
        }

        if (!(getChildAt(0) instanceof ViewGroup)) {
            throw new RuntimeException("子view必须是ViewGroup");
        }

        childView = (ViewGroup) getChildAt(0);
        // The list must be the child's second child; its canScrollVertically result decides
        // interception at the top.
        recyclerView = (ViewGroup) childView.getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes the parent offers as they are, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //可滑动距离，建议shade区域和List同高
        maxScrollDis = (int) (getMeasuredHeight() - initHeight);
        ViewGroup.LayoutParams params = childView.getLayoutParams();
        params.height = (int) (maxScrollDis + initHeight);
        childView.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //整个视图全显后，移动到初始区域
        childView.layout(0, (int) (getMeasuredHeight() - initHeight), childView.getMeasuredWidth(), getMeasuredHeight() + maxScrollDis);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean flag = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int thisMoveY = (int) event.getY();
                int dY = lastY - thisMoveY;
                // Moves within touchSlop are left to the children, so taps on them still work.
                if (Math.abs(dY) > touchSlop) {
                    //arriveTop为true，交给子View拦截滑动
                    //arriveTop为false，父view滑动拦截自己来消化
                    if (!arriveTop) {
                        flag = true;
                        break;
                    }
                    boolean scrollToTop = !recyclerView.canScrollVertically(-1);
                    //向下滑动且列表已到顶部，父View拦截滑动并消化
                    if (dY < 0 && scrollToTop && arriveTop) {
                        flag = true;
                    }
                }
                break;
            default:
                flag = super.onInterceptTouchEvent(event);
        }
        return flag;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int downOrMoveY = (int) event.getY();
        int dY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                // lastY still holds the down position saved by onInterceptTouchEvent. The gesture
                // is taken only when the sheet is at the top or the touch lands in the visible
                // strip at the bottom.
                boolean isBottom = (lastY >= getMeasuredHeight() - initHeight);
                return arriveTop || isBottom;
            case MotionEvent.ACTION_MOVE:
                isMoving = true;
                dY = lastY - downOrMoveY;
                lastY = downOrMoveY;
                // A step is applied only if the new offset stays between 0 and just under
                // maxScrollDis. A step that would overshoot is dropped, not clamped.
                if (dY > 0 && (getScrollY() + dY) < maxScrollDis) {
                    scrollBy(0, dY);
                    setColor(getColor());
                }

                if (dY < 0 && getScrollY() + dY >= 0) {
                    scrollBy(0, dY);
                    setColor(getColor());
                }
                break;
            case MotionEvent.ACTION_UP:
                //最小滑动距离，超过初始弹出距离，则停留顶部
                int initScroolY = (int) (maxScrollDis * scrollWeight);
                //已经滑动的距离
                int thisScrollY = getScrollY();
                //避免列表滚动时触发show
                if (arriveTop && isMoving) {
                    //如果接近顶部，继续show，如果继续下滑则取消
                    if (thisScrollY <= maxScrollDis && thisScrollY > (maxScrollDis - initScroolY)) {
                        //接近顶部
                        show();
                    } else {
                        //否则取消
                        hide();
                    }
                } else {
                    //已经滑动的距离大于最小距离，则弹起
                    if (thisScrollY >= initScroolY) {
                        // Example with a maxScrollDis of 700: the threshold is 245. After a drag
                        // that began below the top, releasing at 245 or more opens the sheet.
                        // After a drag that began at the top, the sheet stays open only above 455.
                        show();
                    } else {
                        //已经消失区域内，则取消
                        hide();
                    }
                }
                isMoving = false;
                // Reset so a later gesture does not start from this one's position.
                lastY = 0;
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller == null) {
            mScroller = new Scroller(getContext());
        }

        // Each active frame moves the offset, updates the tint and invalidates again. This keeps
        // computeScroll running until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            setColor(getColor());
            invalidate();
        }
    }

    public void show() {
        scroll2Top();
    }

    public void hide() {
        scroll2Bottom();
    }

    public void setColor(int color) {
        setBackgroundColor(color);
        if (listener != null) {
            listener.onColorChange(color);
        }
    }

    /**
     * 滑动到顶部
     */
    public void scroll2Top() {
        //从当前位置滑动到顶部
        mScroller.startScroll(0, getScrollY(), 0, maxScrollDis - getScrollY());
        invalidate();
        arriveTop = true;
        if (listener != null) {
            listener.onScrollTop();
        }
    }

    /**
     * 滑动到底部
     */
    public void scroll2Bottom() {
        // Animates by minus the current offset, ending at 0, where only the bottom strip shows.
        mScroller.startScroll(0, getScrollY(), 0, -getScrollY());
        invalidate();
        arriveTop = false;
        if (listener != null) {
            listener.onScrollBottom();
        }
    }

    private int getColor() {
        if (evaluator == null) {
            evaluator = new ArgbEvaluator();
        }

        int startColor = 0;
        int endColor = Color.parseColor("#33000000");

        float currentDistance = Math.abs(getScrollY());
        // The fraction runs from 0 when closed to 1 when fully open. Example: an offset of 350 out
        // of 700 gives 0.5, halfway from transparent 0 to the end color.
        float fraction = currentDistance / maxScrollDis;

        return (Integer) evaluator.evaluate(fraction, startColor, endColor);
    }

    public void setOnBottomScrollListener(BottomScrollListener listener) {
        this.listener = listener;
    }


    public interface BottomScrollListener {
        void onScrollTop();

        void onScrollBottom();

        void onColorChange(int color);
    }
}
