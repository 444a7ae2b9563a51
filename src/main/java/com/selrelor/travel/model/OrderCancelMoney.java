package com.selrelor.travel.model;

/**
 * 取消订单扣费: what cancelling the order costs, shown before the user confirms.
 */
public class OrderCancelMoney {

    private String stair;
    private String surplusCancelNum;
    public String info;

    public String getStair() {
        return stair;
    }

    public String getSurplusCancelNum() {
        return surplusCancelNum;
    }

    public String getInfo() {
        return info;
    }
}
