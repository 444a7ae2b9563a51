package com.selrelor.dayango.pojo;

/**
 * 网点经纬度（订单中的 json 字符串）
 */
public class LatLngInfo {
    /**
     * Spelled lantitude; both values are strings, so parse before use.
     */
    public String lantitude;
    public String longitude;
}
