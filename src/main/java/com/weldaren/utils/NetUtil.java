/*
 * Answers network questions from the active network's NetworkInfo. A null Context, a missing
 * ConnectivityManager or no active network all yield false.
 */
package com.weldaren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    /**
     * 当前是否有可用的网络
     */
    public static boolean isNetworkAvalible(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 当前网络是否已连接，请求前检查
     */
    public static boolean checkNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Stricter than isNetworkAvalible: a network can be available yet not connected, and only
        // a connected one passes here.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
