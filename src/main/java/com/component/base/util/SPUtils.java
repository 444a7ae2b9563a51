/*
 * Reads and writes typed values in one private preferences file. Every write opens an editor,
 * applies a single change and commits it.
 */
package com.component.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件 config），值立即提交
 */
public class SPUtils {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // commit writes to storage before it returns, so each save blocks the calling thread until
        // the value is stored.
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue when the key is absent; a key stored with another type makes the getter
        // throw ClassCastException.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void removeKey(Context context, String key) {
        // Removing a missing key changes nothing.
        getSp(context).edit().remove(key).commit();
    }
}
