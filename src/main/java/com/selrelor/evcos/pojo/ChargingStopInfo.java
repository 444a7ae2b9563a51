/*
 * Holds the stop-charging result: an order status code and order number.
 */
package com.selrelor.evcos.pojo;

public class ChargingStopInfo {
    public int orderStatus;//停止充电订单状态

    public String orderNo;//订单编号
}
