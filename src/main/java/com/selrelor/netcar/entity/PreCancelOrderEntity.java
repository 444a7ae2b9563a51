/*
 * Answer given before cancelling an order: a flag and the fee that cancelling would cost.
 */
package com.selrelor.netcar.entity;

/**
 * 预取消订单：是否需要取消费
 */
public class PreCancelOrderEntity {

    private boolean flag;
    // 取消费
    private String amount;

    public boolean isFlag() {
        return flag;
    }

    public String getAmount() {
        return amount;
    }
}
