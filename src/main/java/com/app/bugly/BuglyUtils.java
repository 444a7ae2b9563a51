package com.app.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 腾讯 Bugly 崩溃上报
 */
public class BuglyUtils {

    /**
     * @param appId   Bugly 的 App ID
     * @param isDebug 是否输出调试日志
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // The application context is passed so the SDK never holds an Activity.
        CrashReport.initCrashReport(context.getApplicationContext(), appId, isDebug);
    }
}
