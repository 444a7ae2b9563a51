/*
 * Wraps Umeng analytics setup, session, page and event calls behind static methods. Most event
 * methods send through onUMEvent, which drops one leading "0" from the ID and reports with
 * MyApplication's context. onAnalysisEvent and the label form of onEvent send the ID unchanged.
 * Map forms fall back to their map-less forms when the map is null.
 */
package com.selrelor.dayango.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selrelor.dayango.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class WMAnalyticsUtils {

    /*
     * 初始化友盟统计
     */
    public static void init(Application context, String appkey, String channel, String pushSecret) {
        // Registers the app with Umeng as a phone device type, passing the channel and push secret
        // along with the app key.
        UMConfigure.init(context, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    public static void initAPM(Application context, String buildType) {
    }

    /**
     * 设置log
     */
    public static void setDebugMode(boolean isDebug) {
        MobclickAgent.setDebugMode(isDebug);
    }

    public static void setLogEnabled(boolean isDebug) {
        UMConfigure.setLogEnabled(isDebug);
    }

    /**
     * 启动统计
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 结束统计
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    private static void onUMEvent(String eventID) {
        // Only one leading zero is removed: "012" is sent as "12" and "007" as "07". Null or empty
        // IDs pass through unchanged.
        if (!TextUtils.isEmpty(eventID) && eventID.startsWith("0")) {
            eventID = eventID.substring(1);
        }
        MobclickAgent.onEvent(MyApplication.getContext(), eventID);
    }

    private static void onUMEvent(String eventID, Map map) {
        if (!TextUtils.isEmpty(eventID) && eventID.startsWith("0")) {
            eventID = eventID.substring(1);
        }
        MobclickAgent.onEvent(MyApplication.getContext(), eventID, map);
    }


    /**
     * The context argument is not used; the event goes out with the application context through
     * onUMEvent.
     */
    public static void onEvent(Context context, String eventID) {
        onUMEvent(eventID);
        setCommonParams();
    }

    public static void onEvent(String eventID) {
        setCommonParams();
        onUMEvent(eventID);
    }


    /**
     * 带参数事件
     */
    public static void onEvent(Context context, String eventID, String label) {
        // Unlike the other onEvent forms, the ID is sent as given, without leading-zero removal,
        // and with the caller's context.
        MobclickAgent.onEvent(context, eventID, label);
        setCommonParams();
    }

    public static void onEvent(Context context, String eventID, Map<String, String> map) {
        // A null map sends the event without attributes, so onEvent(ctx, "012", null) reports
        // "12".
        if (map != null) {
            setCommonParams();
            onUMEvent(eventID, map);
        } else {
            onEvent(context, eventID);
        }
    }

    /**
     * 带参数事件
     */
    public static void onEvent(String eventID, Map map) {
        if (map != null) {
            setCommonParams();
            onUMEvent(eventID, map);
        } else {
            onEvent(eventID);
        }
    }

    /**
     * 公共参数统计，目前为空
     */
    private static void setCommonParams() {
    }

    /**
     * Sends the ID exactly as given, so "012" stays "012", unlike onEvent.
     */
    public static void onAnalysisEvent(String eventID) {
        setCommonParams();
        MobclickAgent.onEvent(MyApplication.getContext(), eventID);
    }

    public static void onAnalysisEvent(String eventID, Map map) {
        if (map != null) {
            setCommonParams();
            MobclickAgent.onEvent(MyApplication.getContext(), eventID, map);
        } else {
            onAnalysisEvent(eventID);
        }
    }

    /**
     * 页面访问开始
     */
    public static void onPageInEvent(String eventID) {
        // The ID serves as the page name, and onPageOutEvent should be called with the same string
        // to end that page.
        MobclickAgent.onPageStart(eventID);
    }

    public static void onPageOutEvent(String eventID) {
        MobclickAgent.onPageEnd(eventID);
    }

}
