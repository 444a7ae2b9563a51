/*
 * Flag for whether the user still has an unfinished ride-hailing order, plus that order's code.
 */
package com.selrelor.netcar.entity;

/**
 * 是否存在未结束的网约车订单
 */
public class UserCheckEntity {

    private boolean flag;
    private String orderCode;

    public boolean isFlag() {
        return flag;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
