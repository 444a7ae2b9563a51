/*
 * Carries the outcome of an Alipay payment or authorization as one object: the result bean, a
 * success flag, a failure message and an authorization flag.
 */
package com.app.alipay;

public class AliPayEvent {
    /**
     * 支付宝支付结果bean
     */
    public PayResult alipayResult;
    /**
     * 支付宝支付是否成功  true:成功 false:失败
     */
    public boolean isPaySuccess;
    /**
     * 支付宝支付失败原因  当isPaySuccess为false时 有效
     */
    public String payFailMsg;
    /**
     * 支付授权
     */
    public boolean isAuthorization;

    /**
     * Stores all four arguments as given, with no checks.
     */
    public AliPayEvent(PayResult alipayResult, boolean isPaySuccess, String payFailMsg, boolean isAuthorization) {
        this.alipayResult = alipayResult;
        this.isPaySuccess = isPaySuccess;
        this.payFailMsg = payFailMsg;
        this.isAuthorization = isAuthorization;
    }
}
