/*
 * Carries an order id and an order type; the no-argument constructor leaves both null, while the
 * other sets them in that order.
 */
package com.selrelor.dayango.pojo.event;

public class PaySuccessEvent {
    public String orderId;
    public String orderType;

    public PaySuccessEvent() {
    }

    public PaySuccessEvent(String orderId, String orderType) {
        this.orderId = orderId;
        this.orderType = orderType;
    }
}
