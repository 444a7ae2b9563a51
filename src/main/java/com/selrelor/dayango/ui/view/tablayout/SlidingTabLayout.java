package com.selrelor.dayango.ui.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 与 ViewPager 联动的标签栏: 每页一个等宽标题, 选中页标题下画指示条
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager mViewPager;
    private int mCurrentTab;
    private float mIndicatorWidthDp = 20;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.getngo_162a5a));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        mViewPager = viewPager;
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        setCurrentTab(viewPager.getCurrentItem());
    }

    private void setCurrentTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            ((TextView) getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.getngo_162a5a : R.color.getngo_9e9e9e));
        }
        invalidate();
    }

    /**
     * @param indicatorWidth 指示条宽度 (dp)
     */
    public void setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidthDp = indicatorWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentTab >= getChildCount()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = mIndicatorWidthDp * density;
        float center = getChildAt(mCurrentTab).getLeft() + getChildAt(mCurrentTab).getWidth() / 2f;
        canvas.drawRect(center - width / 2, getHeight() - 2 * density, center + width / 2, getHeight(), mIndicatorPaint);
    }
}
