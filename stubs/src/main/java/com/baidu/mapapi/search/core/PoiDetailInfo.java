/*
 * Stand-in for the Baidu search SDK's PoiDetailInfo (com.baidu.mapapi.search.core): a place's
 * details, as the place service (PlaceService) answers them.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {

    private final String mName;
    private final String mAddress;
    private final String mCity;
    private final LatLng mLocation;

    PoiDetailInfo(String name, String address, String city, LatLng location) {
        mName = name;
        mAddress = address;
        mCity = city;
        mLocation = location;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
