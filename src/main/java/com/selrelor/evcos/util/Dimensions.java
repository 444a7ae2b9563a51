/*
 * Converts dp values to pixels by multiplying by the display density and rounding to the nearest
 * whole pixel.
 */
package com.selrelor.evcos.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp 与 px 的换算
 */
public class Dimensions {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds: 10dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        // Reads the density from the system resources, so no Context is needed.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
