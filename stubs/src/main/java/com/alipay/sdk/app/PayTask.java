/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which hands an order to the
 * Alipay app and can't be had here. A pay stand-in: every order comes back unpaid
 * (resultStatus 6001, cancelled); nothing is charged.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
