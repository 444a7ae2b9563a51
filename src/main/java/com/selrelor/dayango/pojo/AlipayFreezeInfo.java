/*
 * Holds two read-only strings, body and payCode, with getters only and no parsing or checks.
 */
package com.selrelor.dayango.pojo;

/**
 * 支付宝预授权冻结参数
 */
public class AlipayFreezeInfo {

    private String body;
    private String payCode;

    public String getBody() {
        return body;
    }

    public String getPayCode() {
        return payCode;
    }
}
