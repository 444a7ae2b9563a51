/*
 * Summary of one charging station: its location, slow and fast charger counts with their free
 * counts, total and unused equipment, fees kept as text, business hours, operator, and tallies of
 * satisfied and not satisfied ratings.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 充电桩集合数据类
 */
public class StationCollect {
    public String stationId;
    public String stationName;
    public int slowCount;
    public int fastCount;
    public double stationLat;
    public double stationLng;
    public int stationType;
    public int equipmentTotal;
    public int equipmentUnUse;
    public String parkFree;
    public String operatorName;
    public String businessHours;
    public String serviceFee;
    public String electricityFee;

    public int notSatisfy;
    public int satisfy;

    public int slowFreeCount;
    public int fastFreeCount;
}
