/*
 * Stand-in for the Baidu search SDK's PoiDetailInfo (com.baidu.mapapi.search.core): a place's
 * details. The place search can't be had here, so none is ever made.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiDetailInfo {

    private String mName;
    private String mAddress;
    private String mCity;
    private LatLng mLocation;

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
