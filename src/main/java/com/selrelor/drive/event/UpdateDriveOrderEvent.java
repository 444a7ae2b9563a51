/*
 * Mutable event carrying an order type and an optional push type; the one-argument constructor
 * leaves pushType null, so readers must allow for a missing push type.
 */
package com.selrelor.drive.event;

public class UpdateDriveOrderEvent {
    private String orderType;
    private String pushType;


    public UpdateDriveOrderEvent(String orderType) {
        this.orderType = orderType;
    }

    public UpdateDriveOrderEvent(String orderType, String pushType) {
        this.orderType = orderType;
        this.pushType = pushType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
