/*
 * Event whose tag names the bottom-view action being signalled, optionally with a message text.
 * The tag is one of the "5_n" constants declared here. The constructors set tag and message
 * directly, and the getters and setters expose them afterwards. The payment type is a static
 * field, so every instance shares it, and it can be set or read without any event object.
 */
package com.selrelor.travel.ui.event;

public class ImmediateBottomViewEvent {
    /**
     * Tag values follow a "5_n" pattern. Receivers compare them as strings, so each constant must
     * stay distinct.
     */
    public static final String IMMEDIATE_TAG_LOCATION = "5_0";

    // 定时预约车辆tag
    public static final String IMMEDIATE_TAG_NOW_RESERVE = "5_1";

    // 开始使用本车tag
    public static final String IMMEDIATE_TAG_IMMEDIATE = "5_2";

    // 取消订单tag
    public static final String IMMEDIATE_TAG_CANCEL_ORDER = "5_3";

    // 去支付订单tag
    public static final String IMMEDIATE_TAG_PAY = "5_4";

    // 闪灯寻车
    public static final String IMMEDIATE_TAG_SEEK_FLASH_CAR = "5_5";

    // 开锁寻车
    public static final String IMMEDIATE_TAG_SEEK_OPEN_CAR = "5_6";

    // 支付业务超时
    public static final String IMMEDIATE_TAG_PAY_TIME_OUT = "5_7";

    // 用车开锁
    public static final String IMMEDIATE_TAG_USE_OPEN_CAR = "5_8";

    // 用车关锁
    public static final String IMMEDIATE_TAG_USE_CLOSE_CAR = "5_9";

    // 还车结束订单
    public static final String IMMEDIATE_TAG_USE_FNISH_ORDER = "5_10";

    // 用车鸣笛寻车
    public static final String IMMEDIATE_TAG_USE_HONKING_CAR = "5_13";

    // 支付成功
    public static final String IMMEDIATE_TAG_PAY_SUCCESS = "5_14";

    // 更新订单
    public static final String IMMEDIATE_TAG_UPDATA_ORDER = "5_15";

    // 真正取消订单,临界订单,首次取消标记
    public static final String IMMEDIATE_TAG_REAL_CANCEL_ORDER = "5_16";

    // 已经续时过订单(不可再续时)
    public static final String IMMEDIATE_TAG_RENEW_ORDER_EXISTS = "5_17";

    private String tag;
    private String message;

    // 0 支付宝支付 1 微信支付
    public static int payType;

    public ImmediateBottomViewEvent() {
    }

    /**
     * Leaves message null; use the two-argument constructor when a message is needed.
     */
    public ImmediateBottomViewEvent(String tag) {
        this.tag = tag;
    }

    public ImmediateBottomViewEvent(String tag,String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static int getPayType() {
        return payType;
    }

    public static void setPayType(int payType) {
        ImmediateBottomViewEvent.payType = payType;
    }
}
