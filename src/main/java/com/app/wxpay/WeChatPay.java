package com.app.wxpay;

/**
 * 微信支付参数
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
