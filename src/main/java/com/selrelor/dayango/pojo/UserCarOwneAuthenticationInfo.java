/*
 * Holds an int status and a dealer string; the status is read through getStatusX, not getStatus.
 */
package com.selrelor.dayango.pojo;

/**
 * 车主认证状态
 */
public class UserCarOwneAuthenticationInfo {

    private int status;
    private String sellVehicleDealer;

    public int getStatusX() {
        return status;
    }

    public String getSellVehicleDealer() {
        return sellVehicleDealer;
    }
}
