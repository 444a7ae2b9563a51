/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), whose place
 * database can't be had here. A reverse geocode answers with the point it was asked about and
 * RESULT_NOT_FOUND: no place is invented. The answer is posted to the main looper, as the SDK
 * delivers it.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.mLocation);
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
