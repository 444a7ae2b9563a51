/*
 * Reports every payment and authorization as not paid. pay and auth differ only in the
 * authorization flag they hand to post, which builds one PayResult and posts it in an event.
 */
package com.app.alipay;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝支付与预授权。支付宝 SDK 不在本工程中（没有可用的支付服务）：支付和授权都以
 * 结果码 6001（用户取消，未付款）回报，页面按支付失败处理。结果通过 EventBus 发送 AliPayEvent。
 */
public class AliPayTool {
    private static final String RESULT_NOT_PAID = "6001";

    private final Activity mActivity;

    public AliPayTool(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param orderInfo 服务端签好的订单串
     */
    public void pay(String orderInfo) {
        post(false);
    }

    /**
     * @param authInfo 服务端签好的授权串
     */
    public void auth(String authInfo) {
        post(true);
    }

    private void post(final boolean isAuthorization) {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", RESULT_NOT_PAID);
        raw.put("memo", "支付宝不可用");
        final PayResult result = new PayResult(raw);
        // runOnUiThread posts at once when already on the UI thread and otherwise queues the post,
        // so subscribers always receive the event on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new AliPayEvent(result, false, result.getMemo(), isAuthorization));
            }
        });
    }
}
