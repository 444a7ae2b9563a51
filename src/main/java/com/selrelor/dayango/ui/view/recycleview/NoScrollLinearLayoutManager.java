/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime.
 */
package com.selrelor.dayango.ui.view.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可禁止竖向滚动的 LinearLayoutManager（列表嵌在滚动页面中时使用）
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.isScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both the flag and the normal LinearLayoutManager rule, so a horizontal
        // layout is never made vertically scrollable here.
        return isScrollEnabled && super.canScrollVertically();
    }
}
