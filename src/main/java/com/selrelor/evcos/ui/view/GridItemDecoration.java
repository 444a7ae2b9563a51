/*
 * Spaces and paints dividers for a RecyclerView grid. getItemOffsets reserves mVerSize between
 * columns and mHorSize under each item that has another item one row below it. onDraw fills strips
 * under and to the right of each visible child in the two colours. Instances come from Builder,
 * which resolves colour resource ids with its context; sizes are in pixels and default to 0.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线: 横向 (行间) 和纵向 (列间) 各有颜色和宽度
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mHorPaint = new Paint();
    private final Paint mVerPaint = new Paint();
    private final int mHorSize;
    private final int mVerSize;

    private GridItemDecoration(Builder builder) {
        mHorPaint.setColor(builder.horColor);
        mVerPaint.setColor(builder.verColor);
        mHorSize = builder.horSize;
        mVerSize = builder.verSize;
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Layout managers other than GridLayoutManager are treated as one column.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION (-1); it is left with zero offsets.
        if (position < 0) {
            return;
        }
        // The gap is split so every column loses the same total width: with spanCount 3 and
        // mVerSize 30, columns 0, 1 and 2 get left/right of 0/20, 10/10 and 20/0, each totalling
        // 20.
        int column = position % spanCount;
        // 每列分得的左右间距之和相同, 列宽一致
        outRect.left = column * mVerSize / spanCount;
        outRect.right = mVerSize - (column + 1) * mVerSize / spanCount;
        // An item gets a bottom gap only if an item exists one row below it: with 7 items in 3
        // columns, position 3 gets one because position 6 is below it, while positions 4 and 5 do
        // not.
        outRect.bottom = position + spanCount < parent.getAdapter().getItemCount()
                ? mHorSize : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // For each visible child, paints a strip mHorSize tall below it and a strip mVerSize wide
        // to its right; ItemDecoration.onDraw runs before the items draw, so the items cover any
        // overlap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mHorSize, mHorPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mVerSize, child.getBottom(), mVerPaint);
        }
    }

    public static class Builder {
        private final Context context;
        private int horColor;
        private int verColor;
        private int horSize;
        private int verSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder horColorRes(int colorRes) {
            horColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder verColorRes(int colorRes) {
            verColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder horSize(int size) {
            horSize = size;
            return this;
        }

        public Builder verSize(int size) {
            verSize = size;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
