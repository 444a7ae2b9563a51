/*
 * Collects the inputs for creating a travel order as public Serializable fields: start and end
 * names, numbers, city codes, address details, coordinate strings, times and type codes.
 */
package com.selrelor.travel.model;

import java.io.Serializable;

public class TravelOrderParameterBean implements Serializable {

    public String fromName;

    public String toName ;

    /**
     * fromType and toType are ints, while pickBranchType and returnBranchType are Strings.
     */
    public int fromType;

    public int  toType;

    public String pickBranchType ;

    public String pickTime;

    public String fromBno;

    public String toBno;
    public String cityCode;
    public String endCityCode;
    public String takeAddressDetail;
    public String takeLatLng;
    public String returnAddressDetail;
    public String returnLatLng;
    /**
     * 还车时间
     */
    public String returnTime;
    /**
     *4在地图选点
     5在选择页中选择
     6由道路救援产生的拖车订单
     */
    public String returnBranchType;
}
