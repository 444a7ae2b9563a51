/*
 * Holds a list of bill records behind a getter named getMsgX. Each record exposes a type alias, a
 * symbol, a double amount, a trading time and a payment way through getters only, and no class
 * here has setters.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 账户明细：交易记录列表 msg
 */
public class AccountBillInfo {

    /**
     * Stays null until something fills it; nothing in this class creates the list.
     */
    private List<MsgBean> msg;

    public List<MsgBean> getMsgX() {
        return msg;
    }

    public static class MsgBean {

        private String typeAlias;
        private String symbol;
        private double amount;
        private String tradingTime;
        private String payWay;

        public String getTypeAlias() {
            return typeAlias;
        }

        public String getSymbol() {
            return symbol;
        }

        public double getAmount() {
            return amount;
        }

        public String getTradingTime() {
            return tradingTime;
        }

        public String getPayWay() {
            return payWay;
        }
    }
}
