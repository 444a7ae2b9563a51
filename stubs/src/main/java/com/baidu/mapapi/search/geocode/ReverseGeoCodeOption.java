/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng mLocation;
    int mNewVersion;
    int mRadius;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public ReverseGeoCodeOption newVersion(int newVersion) {
        mNewVersion = newVersion;
        return this;
    }

    public ReverseGeoCodeOption radius(int radius) {
        mRadius = radius;
        return this;
    }
}
