/*
 * Wraps the order info returned after a coupon has reduced the order's amount.
 */
package com.selrelor.netcar.entity.event;

import com.selrelor.netcar.entity.OrderInfoEntity;

/**
 * 订单使用优惠券后的金额
 */
public class OrderDerateCoupenEntity {

    private OrderInfoEntity orderInfo;

    public OrderInfoEntity getOrderInfo() {
        return orderInfo;
    }
}
