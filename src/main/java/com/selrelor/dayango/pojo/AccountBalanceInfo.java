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

        private double amount;
        private boolean select;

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
