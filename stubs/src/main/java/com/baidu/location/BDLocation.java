/*
 * Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): a position handed on
 * from Android's LocationManager, with the address, city and area code of the place the place
 * service (PlaceService, setting baidu.search.url) finds there when the client asked for an
 * address; else (no service, no place near) they are null.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final JSONObject mPlace;

    BDLocation(Location location, JSONObject place) {
        mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        // These are the LocationManager's coordinates as given, where the Baidu SDK gives them in
        // the coordinate type that was set.
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
        mPlace = place;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mPlace == null ? null : mPlace.optString("address", null);
    }

    public String getCity() {
        return mPlace == null ? null : mPlace.optString("city", null);
    }

    public String getAdCode() {
        return mPlace == null ? null : mPlace.optString("adcode", null);
    }
}
