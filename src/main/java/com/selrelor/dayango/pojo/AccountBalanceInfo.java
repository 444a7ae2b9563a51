/*
 * Wraps a list of recharge options. Each option's id and double amount are read-only, and only
 * select has a setter, so a list screen can mark the chosen option.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 账户充值信息：可选充值金额列表 rechargeList
 */
public class AccountBalanceInfo {

    private List<RechargeListBean> rechargeList;

    public List<RechargeListBean> getRechargeList() {
        return rechargeList;
    }

    public static class RechargeListBean {

        private String id;
        /**
         * As a double, the amount can carry binary rounding; 0.1, for example, is not exact.
         */
        private double amount;
        private boolean select;

        public String getId() {
            return id;
        }

        public double getAmount() {
            return amount;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
