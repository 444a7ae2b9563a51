package com.selrelor.travel.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 即时用车网点: one branch of queryAggregateByCity, kept in the marker's extra info bundle.
 */
public class ImmediateNetPointInfo implements Serializable {

    /**
     * Public fields, read directly by map code, alongside getters for the private ones.
     */
    public String bno;
    public String name;
    public String address;
    public String cityName;
    public String lat;
    public String lng;
    /** 可用车辆数 */
    public String freeCount;
    public String totalParkingNum;
    public String freeParkingNum;
    /** 超区停车 */
    public boolean overStop;
    public String message;
    private boolean currentCity;
    /** 电子围栏, each entry "lng,lat" */
    private String[] fenceWkt;

    /**
     * Latitude comes first. A null lat or lng throws NullPointerException, and non-numeric text
     * throws NumberFormatException.
     */
    public LatLng getPosition() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    public String[] getFenceWkt() {
        return fenceWkt;
    }

    public boolean isCurrentCity() {
        return currentCity;
    }
}
