/*
 * Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), whose place
 * database can't be had here. A reverse geocode asks the place service (PlaceService, setting
 * baidu.search.url) for the registered place nearest the point within the radius asked (or the
 * service's own): its address and area code, else RESULT_NOT_FOUND with only the point asked
 * about; no place is invented. The answer is posted to the main looper, as the SDK delivers it, to
 * the listener set when the request was made (a request already sent is answered after destroy).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

public class GeoCoder {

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
        OnGetGeoCoderResultListener listener = mListener;
        PlaceService.get("/place/reverse", data -> {
            ReverseGeoCodeResult result;
            if (data instanceof JSONObject) {
                JSONObject place = (JSONObject) data;
                result = new ReverseGeoCodeResult(option.mLocation, place.optString("address"), place.optInt("adcode"));
            } else {
                result = new ReverseGeoCodeResult(option.mLocation, null, 0);
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        }, "lat", String.valueOf(option.mLocation.latitude), "lng", String.valueOf(option.mLocation.longitude),
                "radius", option.mRadius > 0 ? String.valueOf(option.mRadius) : null);
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
