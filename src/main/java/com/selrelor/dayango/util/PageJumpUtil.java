/*
 * Routes screen navigation through ARouter, mostly to the shared web view route
 * "/getngo/AppWebViewActivity", by packing a Bundle whose keys that screen reads. The
 * goWebUrlWithShare overloads copy fields from an ad object and add share and mini-program groups
 * only when their flags match. The goWebUrl variants pass a URL with display options, and
 * goActivity and goActivityForResult open any route by name.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.pojo.AdInfo;
import com.selrelor.dayango.pojo.AdNotificationInfo;

public class PageJumpUtil {

    /** 路由，跳转链接，包含分享参数 **/
    public static void goWebUrlWithShare(Context context, AdNotificationInfo adInfo, String fromPage) {
        // Nothing happens when the forward URL is null or empty. A null adInfo throws
        // NullPointerException on this first call.
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("fromPage", fromPage);
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            bundle.putString("adId", adInfo.getId());
            // The share keys are added only when shareStatus is exactly 1; any other value leaves
            // isShare unset.
            if (adInfo.getShareStatus() == 1) {
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }

            // The TextUtils check keeps a null isMinApp from reaching equals. Only the exact
            // string "01" adds the mini-program keys, with minDefaultUrl taken from getWebPageURL.
            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }
            // navigation() is called without a context, so ARouter starts the screen with the
            // context it was initialised with.
            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }
    }

    /**
     * This overload takes AdInfo instead of AdNotificationInfo but writes the same keys under the
     * same rules; the target screen reads them by name, so both overloads must be kept in step.
     */
    public static void goWebUrlWithShare(Context context, AdInfo adInfo, String fromPage) {
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("fromPage", fromPage);
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            bundle.putString("adId", adInfo.getId());
            if (adInfo.getShareStatus() == 1) {
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }

            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }
            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }
    }


    /**
     * Same as the AdInfo overload, plus the isBackMain flag.
     */
    public static void goWebUrlWithShare(Context context, AdInfo adInfo, String fromPage, boolean isBackMain) {
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("fromPage", fromPage);
            bundle.putBoolean("isBackMain", isBackMain);
            bundle.putString("adId", adInfo.getId());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            if (adInfo.getShareStatus() == 1) {
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }

            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }

            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }
    }

    /** 路由，跳转链接，不显示标题 **/
    public static void goWebUrlInVisibleTitle(Context context, String url, String fromPage) {
        // Unlike the ad overloads, this route is opened even for a null or empty url.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isInVisibleTitle", true);
        bundle.putString("fromPage", fromPage);

        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /** 路由，跳转链接，是否自动设置标题 **/
    public static void goWebUrl(Context context, String title, String url, String fromPage, boolean isAutoTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        // The title is always put into the Bundle, and isAutoTitle is passed along as a flag for
        // the target screen.
        bundle.putBoolean("isAutoTitle", isAutoTitle);

        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /** 路由，跳转链接 **/
    public static void goWebUrl(String url, String fromPage) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);

        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /** 路由，跳转链接，电话业务 **/
    public static void goWebUrl(Context context, String title, String url, String fromPage, boolean isAutoTitle, boolean isContactPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        // Adds the isContactPhone flag to the same keys as the isAutoTitle variant.
        bundle.putBoolean("isContactPhone", isContactPhone);

        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /** 路由，跳转链接，电话业务、业务类型 **/
    public static void goWebUrl(Context context, String title, String url, String fromPage, int business, boolean isAutoTitle, boolean isContactPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        bundle.putBoolean("isContactPhone", isContactPhone);
        // business is stored as a String, not an int; for example, 3 becomes "3", so the receiver
        // must read it with getString.
        bundle.putString("business", String.valueOf(business));

        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /** 路由，跳转无参数页面 **/
    public static void goActivity(String routerName) {
        // routerName must be a path registered with ARouter.
        ARouter.getInstance().build(routerName).navigation();
    }

    /** 路由，跳转带参数页面 **/
    public static void goActivity(String routerName, Bundle bundle) {
        ARouter.getInstance().build(routerName).with(bundle).navigation();
    }

    /** 路由，跳转带参数页面，等待返回参数 **/
    public static void goActivityForResult(Activity activity, String routerName, Bundle bundle, int requestCode) {
        // ARouter starts the route for a result from the given activity, so the result comes back
        // to that activity tagged with requestCode.
        ARouter.getInstance().build(routerName).with(bundle).navigation(activity, requestCode);
    }

}
