/*
 * A RecyclerView decoration for vertical lists. getItemOffsets reserves a gap of dividerSize px
 * below each row except the last, and onDraw fills that same gap with a solid rectangle. The paint
 * colour and size are fixed when build is called.
 */
package com.selrelor.dayango.ui.view.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线：每行下方画一条 dividerSize 高的线，最后一行不画
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mDividerSize;

    /**
     * Only the Builder creates instances, and its values are copied here, so later Builder calls
     * do not affect this object.
     */
    private LinearItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mDividerSize = builder.dividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a bottom gap and position 4 gets none. A view with no
        // adapter position (-1) also gets the gap.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? mDividerSize : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same last-item rule as getItemOffsets, so no line is drawn where no space
            // was reserved.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // Fills the reserved gap, across the list's width inside its left and right padding.
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + mDividerSize, mPaint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0, which is fully transparent, unless colorRes is called.
         */
        private int color;
        /**
         * Default divider height is 1 px.
         */
        private int dividerSize = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorRes(@ColorRes int colorRes) {
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * @param dividerSize 分割线高度（px）
         */
        public Builder dividerSize(int dividerSize) {
            this.dividerSize = dividerSize;
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
