/*
 * Carries the parameters for an order-creation request as public mutable fields with no
 * validation, plus a toString that prints every field in declaration order. It implements
 * Serializable, so it can be passed between components.
 */
package com.selrelor.drive.entity;

import java.io.Serializable;

/**
 *     生成订单请求的参数bean
 */

public class DriveOrderParameterBean implements Serializable {


    public String pickTime; //取车时间
    public String returnTime; //还车时间
    public String fromBno; // 取车网点id
    public String toBno; // 还车网点id
    public String fromName; // 取车网点名
    public String toName; // 还车网点名
    public String cityCode; // 城市adCode
    public String endCityCode; // 异地结束的城市adCode
    public String takeLatLng; //取车地址经纬度
    public String returnLatLng;//还车地址经纬度
    /**
     * fromType and toType are primitive ints, so unset values read 0, the store option.
     */
    public int fromType;// 0:门店取车 1：送车上门
    public int toType; // 0:门店取车 1：送车上门
    public String takeAddressDetail;//取车地址详情
    public String returnAddressDetail;//还车地址详情




    @Override
    public String toString() {
        // Strings are printed wrapped in single quotes, so a null field shows as 'null'; the two
        // int types print bare.
        return "DriveOrderParameterBean{" +
                "pickTime='" + pickTime + '\'' +
                ", returnTime='" + returnTime + '\'' +
                ", fromBno='" + fromBno + '\'' +
                ", toBno='" + toBno + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toName='" + toName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", endCityCode='" + endCityCode + '\'' +
                ", takeLatLng='" + takeLatLng + '\'' +
                ", returnLatLng='" + returnLatLng + '\'' +
                ", fromType=" + fromType +
                ", toType=" + toType +
                ", takeAddressDetail='" + takeAddressDetail + '\'' +
                ", returnAddressDetail='" + returnAddressDetail + '\'' +
                '}';
    }
}
