/*
 * Wraps a list of enterprises, each holding a name and a creditCode string; both are read-only
 * here, and the list reads null when never set.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 发票抬头搜索结果
 */
public class InvoiceTitle {

    private List<EnterprisesBean> enterprises;

    public List<EnterprisesBean> getEnterprises() {
        return enterprises;
    }

    public static class EnterprisesBean {

        private String name;
        private String creditCode;

        public String getName() {
            return name;
        }

        public String getCreditCode() {
            return creditCode;
        }
    }
}
