/*
 * Holds the result of cancelling an order: its status code and order number.
 */
package com.selrelor.evcos.pojo;

public class ChargingCancelInfo {
    public int orderStatus;//订单取消状态

    public String orderNo;//订单编号
}
