/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode): the
 * place found at a point. The stand-in knows no places: it carries the point asked about, no
 * address and area code 0.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng mLocation;

    ReverseGeoCodeResult(LatLng location) {
        mLocation = location;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return null;
    }

    public int getAdcode() {
        return 0;
    }
}
