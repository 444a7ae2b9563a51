/*
 * Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): a position handed on
 * from Android's LocationManager. Address, city and area code would come from Baidu's servers,
 * which can't be had here, so they are null.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    BDLocation(Location location) {
        mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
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
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getAdCode() {
        return null;
    }
}
