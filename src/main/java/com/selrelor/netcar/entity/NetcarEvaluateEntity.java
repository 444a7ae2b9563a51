/*
 * Order reviews as a list of rows, each holding only an integer score.
 */
package com.selrelor.netcar.entity;

import java.util.List;

/**
 * 订单点评
 */
public class NetcarEvaluateEntity {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        // 评分
        private int fraction;

        public int getFraction() {
            return fraction;
        }
    }
}
