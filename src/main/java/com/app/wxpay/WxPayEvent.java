/*
 * Bundles a WeChat callback response with a success flag and a failure message, so one object
 * reports a WeChat payment result.
 */
package com.app.wxpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WxPayEvent {
    /**
     * 微信回调结果bean
     */
    public BaseResp wexinResult;
    /**
     * 微信支付是否成功  true:成功 false:失败
     */
    public boolean isPaySuccess;
    /**
     * 微信支付失败原因  当isPaySuccess为false时 有效
     */
    public String payFailMsg;

    /**
     * Fields are set exactly as passed.
     */
    public WxPayEvent(BaseResp wexinResult, boolean isPaySuccess, String payFailMsg) {
        this.wexinResult = wexinResult;
        this.isPaySuccess = isPaySuccess;
        this.payFailMsg = payFailMsg;
    }
}
