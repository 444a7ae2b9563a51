package com.selrelor.evcos.pojo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 功能: 站点列表数据类
 */
public class StationListData implements Serializable {
    public String stationId;
    public String stationName;
    /**
     * A string holding "-1", "0" or "1", so compare by string value.
     */
    public String notOpenStation;//专享字段 (-1 ：已成为运营商直属站 0：已开放 1：未开放）
    public ArrayList<ChargerStationDetail.TimeFee> time;
    public String timeAgo;//time ago
    public String evcosType;//0  全部，  1  直流，2 交流
    public int quickFreeCount;// 直流空闲枪数
    public int slowFreeCount;//交流空闲枪数

    public int availableCount;
    public int stationOnLine;//1 全桩在线ker  2  半桩在线  3  全部离线
    public double stationLat;
    public double stationLng;
    /**
     * In metres, like SearchStationData.distance.
     */
    public double distance;//m


    /**
     * Builds a new Baidu LatLng on each call from the stored latitude and longitude; 0,0 results
     * if these were never set.
     */
    public LatLng getPosition(){
        return new LatLng(stationLat, stationLng);
    }
}
