/*
 * Sends every message to the Android log under one tag; String.valueOf turns a null message into
 * the text "null".
 */
package com.weldaren.utils;

import android.util.Log;

/**
 * SDK日志
 */
public class LogUtils {
    private static final String TAG = "WMCarControl";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
