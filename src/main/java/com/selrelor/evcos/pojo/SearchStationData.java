package com.selrelor.evcos.pojo;

import java.io.Serializable;

/**
 * 功能: 站点信息类(搜索)
 */
public class SearchStationData implements Serializable {
    public String stationId;
    public String stationName;

    public int quickFreeCount;// 直流空闲枪数
    public int slowFreeCount;//交流空闲枪数

    /**
     * Only 1, 2 and 3 have a meaning listed; any other value, including the default 0, has none.
     */
    public int stationOnLine;//1 全桩在线ker  2  半桩在线  3  全部离线
    /**
     * Kept as a string, so compare against "0", "1" and "2", not against ints.
     */
    public String evcosType;//0  全部，  1  直流，2 交流
    /**
     * Given in metres; divide by 1000 for display, e.g. 2350 becomes 2.35 km.
     */
    public double distance;//m        返回时 单位是m 展示用的时候需要 转成 km
    public String address;
    public int availableCount;

    public double stationLat;
    public double stationLng;

    public double totalAmount;
}
