/*
 * Two string fields with getters only; the amount stays text, so any arithmetic needs parsing
 * first.
 */
package com.selrelor.dayango.pojo;

/**
 * 账户待支付金额：类型 type，金额 totalAmount
 */
public class AccountAmountInfo {

    public String totalAmount;
    public String type;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getType() {
        return type;
    }
}
