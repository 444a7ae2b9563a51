/*
 * Returns the application's package name by asking the given Context.
 */
package com.selrelor.evcos.util;

import android.content.Context;

/**
 * 应用信息
 */
public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
