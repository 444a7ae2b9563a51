/*
 * Stand-in for the Megvii MegLive SDK's MegLiveManager (com.megvii.meglive_sdk.manager), whose
 * face-liveness check (camera, native detector, Megvii's servers) can't be had here. A pre-detect
 * reports back through the caller's PreCallback, on the main looper, that the service is not
 * available (error code SERVICE_NOT_AVAILABLE), unless a test has set a result with setResult:
 * then pre-detect succeeds (1000) and detection finishes (1000) with the test's data.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    public static final int SUCCESS = 1000;
    public static final int SERVICE_NOT_AVAILABLE = 3000;

    private static MegLiveManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mResult;
    private String mToken;
    private int mVerticalDetectionType;

    private MegLiveManager() {
    }

    public static synchronized MegLiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new MegLiveManager();
        }
        return sInstance;
    }

    /** For tests: the detection data a check finishes with; null for none. */
    public void setResult(String data) {
        mResult = data;
    }

    /**
     * Language and host are ignored here; in the MegLive SDK they set the check's language and the
     * server it calls.
     */
    public void preDetect(Context context, String token, String language, String host, PreCallback callback) {
        mToken = token;
        final boolean available = mResult != null;
        mHandler.post(() -> {
            callback.onPreStart();
            if (available) {
                callback.onPreFinish(token, SUCCESS, "SUCCESS");
            } else {
                callback.onPreFinish(token, SERVICE_NOT_AVAILABLE, "SERVICE_NOT_AVAILABLE");
            }
        });
    }

    public void setVerticalDetectionType(int type) {
        mVerticalDetectionType = type;
    }

    public void startDetect(DetectCallback callback) {
        final String token = mToken;
        final String data = mResult;
        mHandler.post(() -> {
            if (data != null) {
                callback.onDetectFinish(token, SUCCESS, "SUCCESS", data);
            } else {
                callback.onDetectFinish(token, SERVICE_NOT_AVAILABLE, "SERVICE_NOT_AVAILABLE", null);
            }
        });
    }
}
