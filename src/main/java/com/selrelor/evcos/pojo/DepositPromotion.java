package com.selrelor.evcos.pojo;

/**
 * The amounts here are whole ints, so fractional sums cannot be held.
 */
public class DepositPromotion {
    public int id;
    public int realMoney; // 实际存储金额
    public int payMoney; //实际支付 金额
}
