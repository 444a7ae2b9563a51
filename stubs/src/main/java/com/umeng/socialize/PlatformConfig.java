/*
 * Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize): the share platforms'
 * keys are accepted and recorded in the log (tag "PlatformConfig").
 */
package com.umeng.socialize;

import android.util.Log;

public class PlatformConfig {

    private static final String TAG = "PlatformConfig";

    public static void setWeixin(String appId, String appSecret) {
        Log.i(TAG, "setWeixin " + appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        Log.i(TAG, "setSinaWeibo " + appKey + " " + redirectUrl);
    }
}
