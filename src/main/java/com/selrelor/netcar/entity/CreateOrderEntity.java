/*
 * Result of placing an order: the new order code plus its prepayment details, all held as strings.
 */
package com.selrelor.netcar.entity;

/**
 * 下单结果
 */
public class CreateOrderEntity {

    private String orderCode;
    // 是否需要预付 "1" 需要
    private String needPrePay;
    // 待支付金额
    private String waitAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public String getNeedPrePay() {
        return needPrePay;
    }

    public String getWaitAmount() {
        return waitAmount;
    }
}
