package com.selrelor.dayango.pojo;

/**
 * 车主认证状态
 */
public class UserCarOwneAuthenticationInfo {

    private String status;
    private String sellVehicleDealer;

    public String getStatusX() {
        return status;
    }

    public String getSellVehicleDealer() {
        return sellVehicleDealer;
    }
}
