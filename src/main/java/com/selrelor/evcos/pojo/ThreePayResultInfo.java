/*
 * Parameter set for a third-party payment: partner and merchant ids, trade date, time, type and
 * amount, an order start and end time, notify and return URLs, goods and subject text, currency, a
 * split list and extra fields. Every value, amounts included, is held as a String, so any
 * arithmetic needs parsing first.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 支付信息类
 */
public class ThreePayResultInfo {
    public String partnerId;
    public String inputCharset;
    public String tradeDate;
    public String tradeTime;
    public String notifyUrl;
    public String returnUrl;
    public String memo;
    public String tradeAmount;
    public String orderStartTime;
    public String orderEndTime;
    public String bankCode;
    public String goodsName;
    public String tradeType;
    public String outTradeNo;
    public String subject;
    public String appId;
    public String mchId;
    public String deviceInfo;
    public String subMchId;
    public String splitList;
    public String currency;
    public String ensureAmount;
    public String ext;
    public String tradeMemo;
}
