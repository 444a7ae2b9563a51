/*
 * Wraps a single amount string with no parsing; it reads null when never set.
 */
package com.selrelor.dayango.pojo;

/**
 * 押金金额
 */
public class DepositInfo {

    private String amount;

    public String getAmount() {
        return amount;
    }
}
