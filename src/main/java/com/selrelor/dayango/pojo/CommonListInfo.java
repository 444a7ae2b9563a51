/*
 * total is stored apart from orderList and is not derived from its size, so the two can differ;
 * orderList stays null when never set.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 分页列表：总数 total，当前页数据 orderList
 */
public class CommonListInfo<T> {

    private int total;
    private List<T> orderList;

    public int getTotal() {
        return total;
    }

    public List<T> getOrderList() {
        return orderList;
    }
}
