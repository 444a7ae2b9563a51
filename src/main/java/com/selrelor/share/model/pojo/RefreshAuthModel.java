/*
 * Plain data holder with getters and setters for an auth code, an aop id, a vehicle VIN, a device
 * id and isWmCtrl; isWmCtrl is kept as a String rather than a boolean, so callers pass and compare
 * it as text.
 */
package com.selrelor.share.model.pojo;

public class RefreshAuthModel {
    private String authCode;
    private String aopId;
    private String isWmCtrl;
    private String vin;
    private String deviceId;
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
