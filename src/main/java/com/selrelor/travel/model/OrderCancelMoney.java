/*
 * Holds the cancel-fee answer as three strings: penalty tiers, cancellations left today and an
 * explanation, all with getters only.
 */
package com.selrelor.travel.model;

/**
 * 取消订单的费用：违约金阶梯 stair，今日剩余可取消次数 surplusCancelNum，说明 info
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
