/*
 * Holds the payment parameters shared with ThreePayResultInfo plus a version field; it lacks
 * returnUrl, orderEndTime, goodsName, splitList, currency, ensureAmount, ext and tradeMemo.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 支付信息类Key
 */
public class ThreePayResultKeyInfo {
    public String partnerId;
    public String version;
    public String inputCharset;
    public String tradeDate;
    public String tradeTime;
    public String notifyUrl;
    public String memo;
    public String tradeAmount;
    public String orderStartTime;
    public String bankCode;

    public String tradeType;
    public String outTradeNo;
    public String subject;
    public String appId;
    public String mchId;
    public String deviceInfo;
    public String subMchId;

}
