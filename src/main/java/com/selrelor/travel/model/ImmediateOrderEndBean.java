/*
 * Holds the hasPay flag returned by finishOrderImmediately; an unset flag reads as false.
 */
package com.selrelor.travel.model;

public class ImmediateOrderEndBean {
    /**
     * hasPay : false
     */

    private boolean hasPay;

    public boolean isHasPay() {
        return hasPay;
    }

    public void setHasPay(boolean hasPay) {
        this.hasPay = hasPay;
    }
}
