/*
 * Holds the two ids that createRerentOrder returns: the orderId and the rerentCode.
 * queryRerentOrder takes an orderId and a rerentCode as its form fields.
 */
package com.selrelor.travel.model;

public class CreateRerentOrderModel {

    /**
     * orderId : r_204143176976088
     * rerentCode : ZC424020190208162726c318
     */

    private String orderId;
    private String rerentCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRerentCode() {
        return rerentCode;
    }

    public void setRerentCode(String rerentCode) {
        this.rerentCode = rerentCode;
    }
}
