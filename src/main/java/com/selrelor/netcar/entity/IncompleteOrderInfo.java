/*
 * Whether the user has an unfinished order, and that order's code.
 */
package com.selrelor.netcar.entity;

/**
 * 未完成的订单
 */
public class IncompleteOrderInfo {

    private boolean flag;
    private String orderCode;

    public boolean isFlag() {
        return flag;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
