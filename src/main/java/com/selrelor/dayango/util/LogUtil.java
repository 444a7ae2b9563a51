/*
 * Static wrappers over LogUtils that group log calls by fixed tag. Each one-letter family m, z, q,
 * d and h writes under its own tag, with a plain, a class-prefixed and a context-prefixed variant
 * plus a matching JSON method. Only z logs at debug level; the others log at error level. The e
 * and json methods take a caller-given tag or none, and showLogCompletion splits long messages.
 */
package com.selrelor.dayango.util;

import android.content.Context;

import com.component.base.util.LogUtils;

public class LogUtil {

    public static void m(Object msg) {
        LogUtils.e("user_alpha", String.valueOf(msg));
    }

    public static void m(Class<?> clz, Object msg) {
        // Prefixes the message with the class's simple name: String.class and 5 give "String -->
        // 5". String.valueOf turns a null msg into "null", but a null clz throws.
        LogUtils.e("user_alpha", String.format("%s --> %s", clz.getSimpleName(), String.valueOf(msg)));
    }

    public static void m(Context context, Object msg) {
        // Uses the runtime class of the context, so a call made from an activity subclass logs
        // that subclass's name.
        LogUtils.e("user_alpha", String.format("%s --> %s", context.getClass().getSimpleName(), String.valueOf(msg)));
    }

    public static void logJsonPrimary(String json) {
        LogUtils.json("user_alpha", json);
    }

    public static void z(Object msg) {
        // The only family that logs at debug level rather than error level.
        LogUtils.d("user_bravo", String.valueOf(msg));
    }

    public static void z(Class<?> clz, Object msg) {
        LogUtils.d("user_bravo", String.format("%s --> %s", clz.getSimpleName(), String.valueOf(msg)));
    }

    public static void z(Context context, Object msg) {
        LogUtils.d("user_bravo", String.format("%s --> %s", context.getClass().getSimpleName(), String.valueOf(msg)));
    }

    public static void logJsonDebug(String json) {
        LogUtils.json("user_bravo", json);
    }

    public static void q(Object msg) {
        LogUtils.e("user_charlie", String.valueOf(msg));
    }

    public static void q(Class<?> clz, Object msg) {
        LogUtils.e("user_charlie", String.format("%s --> %s", clz.getSimpleName(), String.valueOf(msg)));
    }

    public static void q(Context context, Object msg) {
        LogUtils.e("user_charlie", String.format("%s --> %s", context.getClass().getSimpleName(), String.valueOf(msg)));
    }

    public static void logJsonSecondary(String json) {
        LogUtils.json("user_charlie", json);
    }

    public static void d(Object msg) {
        LogUtils.e("user_delta", String.valueOf(msg));
    }

    public static void d(Class<?> clz, Object msg) {
        LogUtils.e("user_delta", String.format("%s --> %s", clz.getSimpleName(), String.valueOf(msg)));
    }

    public static void d(Context context, Object msg) {
        LogUtils.e("user_delta", String.format("%s --> %s", context.getClass().getSimpleName(), String.valueOf(msg)));
    }

    public static void logJsonTertiary(String json) {
        LogUtils.json("user_delta", json);
    }

    public static void h(Object msg) {
        LogUtils.e("user_echo", String.valueOf(msg));
    }

    public static void h(Class<?> clz, Object msg) {
        LogUtils.e("user_echo", String.format("%s --> %s", clz.getSimpleName(), String.valueOf(msg)));
    }

    public static void h(Context context, Object msg) {
        LogUtils.e("user_echo", String.format("%s --> %s", context.getClass().getSimpleName(), String.valueOf(msg)));
    }

    public static void logJsonQuaternary(String json) {
        LogUtils.json("user_echo", json);
    }

    public static void e(Context context, Object msg) {
        // The tag is the context's simple class name instead of a fixed tag.
        LogUtils.e(context.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void e(Object msg) {
        // Calls the single-argument LogUtils form, which takes no tag.
        LogUtils.e(String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        LogUtils.e(tag, String.valueOf(msg));
    }

    public static void json(String tag, String json) {
        LogUtils.json(tag, json);
    }

    public static void showLogCompletion(final String msg) {
        // Logs msg in pieces of 1024 characters. For 2500 characters, 1024 are logged and 1476
        // remain; that exceeds 1024, so the method recurses, logs 1024 more and then the last 452
        // in one call. Exactly 2048 characters give two pieces of 1024. msg must be non-null.
        int logLength = 1024;
        if (msg.length() > logLength) {
            String logContent = msg.substring(0, logLength);
            LogUtils.e("" + logContent);
            if (msg.length() - logLength > logLength) {
                String leftContent = msg.substring(logLength, msg.length());
                showLogCompletion(leftContent);
            } else {
                String leftContent = msg.substring(logLength, msg.length());
                LogUtils.e("" + leftContent);
            }
        } else {
            LogUtils.e("" + msg);
        }
    }
}
