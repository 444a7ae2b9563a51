package com.selrelor.evcos.pojo;

import java.io.Serializable;

/**
 * 功能: 地理位置信息类
 */
public class LocationItem implements Serializable {
    public String name;//地址名称
    public String address;//详细地址
    /**
     * May be null when a place has no coordinates; check it before reading lat or lng.
     */
    public Location location;//经纬度对象
}
