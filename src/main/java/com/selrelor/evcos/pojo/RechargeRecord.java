/*
 * One top-up record with an order number, paid, credited and bonus amounts, and create and modify
 * times stored as long values.
 */
package com.selrelor.evcos.pojo;

/**
 *
 * 功能: 充值记录的Bean类
 */
public class RechargeRecord {
    public int id;
    public String order_no;
    public double pay_money;//支付金额
    public double over;//实际到账
    public double present_money;//赠送金额
    public long create_time;
    public long modify_time;
}
