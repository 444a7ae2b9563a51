/*
 * Compares the simple class name of the top activity in the most recent task with a given name.
 */
package com.component.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Activity 栈相关
 */
public class ActivityUtils {

    /**
     * @param className Activity 的类名（getSimpleName）
     * @return 该 Activity 是否在当前任务栈顶
     */
    public static boolean isTopActivity(Activity activity, String className) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Asking for one task returns at most the top task.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        // Keeps the text after the last dot: .ui.MainActivity gives MainActivity, and a name with
        // no dot is used whole, since lastIndexOf returns -1.
        return className.equals(tasks.get(0).topActivity.getShortClassName().substring(
                tasks.get(0).topActivity.getShortClassName().lastIndexOf('.') + 1));
    }
}
