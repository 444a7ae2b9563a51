/*
 * Converts dp to pixels with the system display density and rounds to nearest: 10 dp at density
 * 2.75 gives 27.5 + 0.5 = 28.
 */
package com.component.base.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
