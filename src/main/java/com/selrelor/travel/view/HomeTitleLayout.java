/*
 * A FrameLayout that claims every touch event before its children see it while the setIntercept
 * flag is true. Otherwise it behaves as a plain FrameLayout. The flag starts false.
 */
package com.selrelor.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 首页标题栏容器：setIntercept(true) 时拦截触摸事件，子 View 收不到点击（例如车辆列表展开时）
 */
public class HomeTitleLayout extends FrameLayout {

    private boolean isIntercept;

    public HomeTitleLayout(Context context) {
        super(context);
    }

    public HomeTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.isIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the rest of the gesture to this layout's own onTouchEvent instead
        // of to its children.
        return isIntercept || super.onInterceptTouchEvent(ev);
    }
}
