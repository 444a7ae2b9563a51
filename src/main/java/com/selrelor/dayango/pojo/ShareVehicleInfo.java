/*
 * Public-field vehicle detail record in which every value is a String, null until assigned. The
 * exception is isExemptCompensateClick, which starts true on each new instance and must be set
 * explicitly to read false.
 */
package com.selrelor.dayango.pojo;

/**
 * 详情页中车辆信息
 */

public class ShareVehicleInfo {

    public String sn;
    public String bno;
    public String series;
    public String oilOrEv;
    public String nonDeductible;
    public String distance;
    public String model;
    public String smallImg;
    public String minute;
    public String isLimit;
    public String lastMileageTotal;
    public String rate;
    public String vtno;
    public String lastMileage;
    public String vno;
    public String address;

    /**
     * 是否点击绑定免赔保险
     */
    public boolean isExemptCompensateClick = true;
}
