/*
 * Wraps android.util.Log behind one static switch shared by all callers; initLog changes it for
 * the whole process, and logging starts enabled.
 */
package com.component.base.util;

import android.util.Log;

/**
 * 日志输出，initLog(false) 关闭全部输出
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";
    private static boolean isLog = true;

    public static void initLog(boolean enable) {
        isLog = enable;
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            // String.valueOf turns a null message into the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void json(String tag, String json) {
        // Logs the JSON text unchanged at debug level, without reformatting it.
        if (isLog) {
            Log.d(tag, String.valueOf(json));
        }
    }
}
