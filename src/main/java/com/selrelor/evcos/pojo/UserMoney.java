package com.selrelor.evcos.pojo;

/**
 * 功能: 余额的Bean类
 */
public class UserMoney {
    /**
     * A double, so sums of money here can carry binary rounding error.
     */
    public double money;//账户余额
}
