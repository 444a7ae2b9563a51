/*
 * Holds a private order type and push type behind getters and setters; every constructor sets the
 * order type, but only the two-argument constructor sets the push type.
 */
package com.selrelor.dayango.pojo.event;

public class UpdateOrderTipEvent {
    private String orderType;
    private String pushType;

    /**
     * With this constructor pushType stays null until setPushType is called.
     */
    public UpdateOrderTipEvent(String type) {
        this.orderType = type;
    }
    public UpdateOrderTipEvent(String type, String pushType) {
        this.orderType = type;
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
