/*
 * Fare standard as a list of rate entries, each giving a fee's name, its rate and an explanatory
 * note, all as strings.
 */
package com.selrelor.netcar.entity;

import java.util.List;

/**
 * 用车费率标准
 */
public class RateEntity {

    private List<RateListBean> rateList;

    public List<RateListBean> getRateList() {
        return rateList;
    }

    public static class RateListBean {
        // 说明
        private String msg;
        // 费用名称
        private String feeDesc;
        // 费率
        private String feeInfo;

        public String getMsg() {
            return msg;
        }

        public String getFeeDesc() {
            return feeDesc;
        }

        public String getFeeInfo() {
            return feeInfo;
        }
    }
}
