/*
 * Payment response with public fields: a code, an orderCode, and a ParamsBean holding app and
 * partner ids, prepay id, nonce, timestamp, signature, payInfo and request URL.
 */
package com.selrelor.dayango.pojo;

public class PayResultInfo {

    public String code;
    public String orderCode;
    public ParamsBean params;

    public static class ParamsBean {

        public String appPackage;
        public String noncestr;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
        public String appid;

        public String payInfo;

        public String req_url;

    }
}
