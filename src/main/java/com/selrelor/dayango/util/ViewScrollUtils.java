/*
 * Converts pixels to dp by dividing by display density and rounding half up, so 300 px at density
 * 3.0 gives 100 dp.
 */
package com.selrelor.dayango.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ViewScrollUtils {

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
