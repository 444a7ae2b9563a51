/*
 * Result of a passenger cancelling an order: a success flag, the cancel type and the cancellation
 * fee, the last two as strings.
 */
package com.selrelor.netcar.entity;

/**
 * 乘客取消订单结果
 */
public class CancelOrderEntity {

    private boolean flag;
    // 取消类型，"3" 为需支付取消费
    private String cancelType;
    // 取消费
    private String amount;

    public boolean isFlag() {
        return flag;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getAmount() {
        return amount;
    }
}
