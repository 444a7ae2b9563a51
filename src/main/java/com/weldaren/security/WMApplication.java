/*
 * Keeps the Application instance and a background flag derived from a count of started Activities.
 * Each start increments the count and clears the flag. Each stop decrements the count and sets the
 * flag once the count reaches zero.
 */
package com.weldaren.security;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 车钥匙库的 Application 基类：保存应用实例，并记录应用是否处于后台
 * （前台 Activity 个数为 0 即为后台），供蓝牙控车判断是否自动发起鉴权。
 */
public class WMApplication extends Application {
    private static WMApplication instance;
    /**
     * Starts true, so the app reads as in the background until the first Activity starts. It is
     * volatile, so readers on other threads see the latest write.
     */
    private static volatile boolean isBackground = true;
    private int mStartedCount;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
                isBackground = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
                // When Activity A opens B, B starts before A stops, so the count goes 1, 2, 1 and
                // the flag stays false. It turns true only when the last started Activity stops.
                isBackground = mStartedCount <= 0;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Null until onCreate has run.
     */
    public static WMApplication getInstance() {
        return instance;
    }

    /**
     * @return true 应用在后台
     */
    public static boolean getBackgroundState() {
        return isBackground;
    }
}
