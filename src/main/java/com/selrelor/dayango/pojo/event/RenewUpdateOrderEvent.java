/*
 * Wraps one private order id, set by the only constructor and later read or replaced through the
 * getmOrderId and setmOrderId accessors.
 */
package com.selrelor.dayango.pojo.event;

public class RenewUpdateOrderEvent {

    private String mOrderId;

    public RenewUpdateOrderEvent(String orderId) {
        mOrderId = orderId;
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }
}
