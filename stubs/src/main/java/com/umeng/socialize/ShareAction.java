/*
 * Stand-in for the Umeng share SDK's ShareAction (com.umeng.socialize), whose share service and
 * the platforms' apps can't be had here. The share is accepted and recorded in the log (tag
 * "ShareAction"), nothing is sent, and the callback hears, on the main looper, what Umeng reports
 * for a platform that is not installed: onStart, then onError with error code 2008.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private static final String TAG = "ShareAction";
    private static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private SHARE_MEDIA mPlatform;
    private BaseMediaObject mMedia;
    private String mText;
    private UMShareListener mListener;

    /**
     * The activity is ignored here; Umeng's ShareAction opens the chosen platform's app from it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        Log.i(TAG, "share " + mPlatform + " " + (mMedia == null ? "" : mMedia.getClass().getSimpleName()) + " " + mText);
        final UMShareListener listener = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onStart(platform);
                listener.onError(platform, new Throwable(NOT_INSTALLED));
            });
        }
    }
}
