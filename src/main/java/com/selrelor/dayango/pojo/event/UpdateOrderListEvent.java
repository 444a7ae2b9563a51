/*
 * Carries a public order type and order id, both null by default.
 */
package com.selrelor.dayango.pojo.event;

public class UpdateOrderListEvent {
    public String orderType;
    public String orderId;
    public UpdateOrderListEvent() {
    }

    /**
     * The lone argument fills orderType, not orderId, which stays null.
     */
    public UpdateOrderListEvent(String updateOrderList) {
        this.orderType = updateOrderList;
    }
}
