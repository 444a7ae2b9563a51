/*
 * Bundles five String values, authCode, aopId, isWmCtrl, vin and deviceId, with a getter and
 * setter for each.
 */
package com.selrelor.travel.model;

public class RefreshAuthModel {

   private   String authCode ;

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

    /**
     * isWmCtrl is a String, not a boolean, so callers compare its text rather than test it as a
     * flag.
     */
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

    /**
     * Declared after the accessors that use them; Java allows fields anywhere in the class body.
     */
    private String aopId;
    private String isWmCtrl;

    private String vin;

    private String  deviceId;
}
