/*
 * Carries the LatLng picked in a charging-station search, set once at construction and only read
 * back.
 */
package com.selrelor.dayango.pojo.event;

import com.baidu.mapapi.model.LatLng;

/**
 * 充电站搜索选中了一个位置
 */
public class EvcosSearchEvent {

    private LatLng latLng;

    public EvcosSearchEvent(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
