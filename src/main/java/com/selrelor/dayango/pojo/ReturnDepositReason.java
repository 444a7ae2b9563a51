/*
 * Wraps one refund-reason string behind a getter and setter; it stays null until set and is never
 * validated.
 */
package com.selrelor.dayango.pojo;

/**
 * 退押金的JavaBean
 */
@SuppressWarnings("ALL")
public class ReturnDepositReason {
    // 退押金原因
    private String refundReason;

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }
}
