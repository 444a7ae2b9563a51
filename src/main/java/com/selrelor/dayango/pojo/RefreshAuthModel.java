/*
 * Carries five string values for an authorization refresh, each behind a plain getter and setter
 * with no checks, so unset fields stay null. ShareOrderInfo.OrderVehicleInfoBean declares the same
 * five fields.
 */
package com.selrelor.dayango.pojo;

/**
 * UC七彩刷新UC的接口参数
 */

public class RefreshAuthModel {
    /**
     * Text, not a number: compare with "1" or "0" as strings, and a null or any other value
     * matches neither.
     */
    private String isWmCtrl; //是否为无钥匙用车UC: 1:是 0:否

    private String authCode; //车辆授权码 非 authRessult.authCode

    private String aopId; //车辆对应公有云appID

    private String vin; //车架号

    private String deviceId; //蓝牙设备的ID

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAopId() {
        return aopId;
    }

    public void setAopId(String aopId) {
        this.aopId = aopId;
    }

    public String getIsWmCtrl() {
        return isWmCtrl;
    }

    public void setIsWmCtrl(String isWmCtrl) {
        this.isWmCtrl = isWmCtrl;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
