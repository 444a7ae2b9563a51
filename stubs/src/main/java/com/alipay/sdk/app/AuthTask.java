/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which asks the Alipay app for an
 * authorisation (deposit-free freeze) and can't be had here. Like the pay stand-in it answers
 * "not done" (resultStatus 6001); nothing is frozen.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "授权未完成");
        return result;
    }
}
