/*
 * Holds four public strings for an order, its type, total amount, code and id, each null until
 * assigned.
 */
package com.selrelor.dayango.pojo.event;

public class OrderListGoPayEvent {
    public String orderType;
    public String totalAmount;
    public String orderCode;
    public String orderId;
}
