package com.selrelor.evcos.pojo;

import com.app.wxpay.WeChatPay;

/**
 * 功能: 生成订单的bean类(创建平台订单)
 */
public class GetOrderInfo {
    /**
     * Carries the nested WeChatPay object, while the Alipay data in order_body stays a raw string.
     */
    public WeChatPay wx_order_body;//嵌套的二级类
    public String order_no;//平台生成的订单编号
    public String order_body;//支付宝的返回数据，需要特殊处理
}
