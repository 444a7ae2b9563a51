/*
 * Pairs an id with two integer money values.
 */
package com.selrelor.dayango.pojo;

public class DepositPromotion {
    public DepositPromotion(int id, int payMoney) {
        this.id = id;
        this.payMoney = payMoney;
    }

    public int id;
    public int payMoney;
    /**
     * The constructor does not set this field, so it stays 0 until assigned directly.
     */
    public int realMoney;
}
