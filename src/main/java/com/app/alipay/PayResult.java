/*
 * Copies the resultStatus, result and memo entries of a raw string map into immutable fields.
 */
package com.app.alipay;

import java.util.Map;

/**
 * 支付宝支付/授权结果：resultStatus（9000 为成功）、result、memo
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null; AliPayTool never supplies result.
        this.resultStatus = rawResult.get("resultStatus");
        this.result = rawResult.get("result");
        this.memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
