/*
 * Tracks whether the app is in the foreground by counting activities between onStart and onStop
 * through a lifecycle callback registered on the Application. isAppForeground is true while that
 * count is positive. Each call to init registers one more callback, so init should run once.
 */
package com.selrelor.netcar.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台（已 start 未 stop 的 Activity 个数大于 0）
 */
public class ActivityLifecycleUtil {
    /**
     * A shared static counter. Activities started before init are not counted, so when such an
     * activity stops, the count drops below zero.
     */
    private static int sStartedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                sStartedCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedCount--;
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

    public static boolean isAppForeground() {
        return sStartedCount > 0;
    }
}
