/*
 * Public-field holder pairing an order's identifiers and status with a payment flag and amount.
 */
package com.selrelor.dayango.pojo;

public class FinishShareOrderInfo {
    public boolean hasPay;
    public String orderId;
    public String orderType;
    public String status;
    public String totalAmount;
}
