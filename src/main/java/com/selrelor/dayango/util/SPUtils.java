/*
 * Caches one wrapper per preferences file name, each holding the SharedPreferences of that file
 * opened in private mode from the application context. The synchronized getInstance method creates
 * each wrapper on first use and then returns the same object for that name. Values are read and
 * written through the int and String put and get methods.
 */
package com.selrelor.dayango.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrelor.dayango.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名区分的 SharedPreferences 存取；put 的最后一个参数为 true 时同步提交（commit），否则异步（apply）
 */
public class SPUtils {
    /**
     * Keys are preferences file names. Entries are only added, never removed, so each wrapper
     * lives for the whole process.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = MyApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized, so two threads asking for the same name at once can't create two
     * wrappers or update the HashMap concurrently.
     */
    public static synchronized SPUtils getInstance(String spName) {
        SPUtils instance = INSTANCES.get(spName);
        if (instance == null) {
            instance = new SPUtils(spName);
            INSTANCES.put(spName, instance);
        }
        return instance;
    }

    public void put(String key, int value, boolean isCommit) {
        SharedPreferences.Editor editor = sp.edit().putInt(key, value);
        if (isCommit) {
            // commit blocks until the value is on disk, and its boolean result is ignored here.
            // apply updates memory at once and writes in the background.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void put(String key, String value, boolean isCommit) {
        SharedPreferences.Editor editor = sp.edit().putString(key, value);
        if (isCommit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
