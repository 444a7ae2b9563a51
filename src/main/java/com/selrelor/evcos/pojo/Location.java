package com.selrelor.evcos.pojo;

import java.io.Serializable;

/**
 * 功能: 经纬度信息类
 */
public class Location implements Serializable {
    /**
     * Both are plain doubles, so an absent value reads as 0.0 rather than null.
     */
    public double lat;//纬度
    public double lng;//经度
}
