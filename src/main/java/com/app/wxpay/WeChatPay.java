/*
 * Plain public string fields with no logic, set and read directly.
 */
package com.app.wxpay;

/**
 * 微信支付参数（服务端下单返回，交给 WxPayTool 调起微信）
 */
public class WeChatPay {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String appPackage;
    public String sign;
}
