package com.selrelor.travel.model;

import com.baidu.mapapi.model.LatLng;

/**
 * Posted when a search result is picked: the map centres on the point and selects the branch.
 */
public class ImmediateSearchEvent {

    /**
     * Set only in the constructor, so the event is immutable once posted.
     */
    private LatLng latLng;

    public ImmediateSearchEvent(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
