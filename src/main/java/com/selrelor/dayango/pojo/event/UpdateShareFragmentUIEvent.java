/*
 * Holds a public order id and order status, both strings that stay null until assigned.
 */
package com.selrelor.dayango.pojo.event;

public class UpdateShareFragmentUIEvent {
    public String orderId;
    public String orderStatus;
}
