/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): the
 * place found at a point, as the place service answers it: the point asked about, the place's
 * address and its area code (0 and no address when nothing was found).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng mLocation;
    private final String mAddress;
    private final int mAdcode;

    ReverseGeoCodeResult(LatLng location, String address, int adcode) {
        mLocation = location;
        mAddress = address;
        mAdcode = adcode;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getAdcode() {
        return mAdcode;
    }
}
