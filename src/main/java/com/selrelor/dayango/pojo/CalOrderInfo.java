/*
 * Pairs an order id with its fee calculation, held as a CalCreateOrderInfo that stays null until
 * set.
 */
package com.selrelor.dayango.pojo;

public class CalOrderInfo {
    public String orderId;  //订单id
    private CalCreateOrderInfo feeDetails;

    public CalCreateOrderInfo getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(CalCreateOrderInfo feeDetails) {
        this.feeDetails = feeDetails;
    }
}
