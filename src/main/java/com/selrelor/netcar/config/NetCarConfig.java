/*
 * Gathers String constants in three groups: event tags, order status codes and cancel type codes,
 * all compared as text. The same short strings recur across groups. A value like "1" means a
 * safety-center tag, a taken order or a passenger-side cancel, depending on which field it is
 * checked against.
 */
package com.selrelor.netcar.config;

public class NetCarConfig {

    /**
     * Tags are text, so callers must compare them with equals. "1" here and the home tag "01"
     * below are different strings, even though both mark the safety center.
     */
    public final static String EVENT_TAG_SAFETY_CENTER = "1";//安全中心
    public final static String EVENT_TAG_DEFAULT_NAVIGATION = "2";//授权默认选路默认

    public final static String EVENT_TAG_AUTH_PROPOSAL = "3";//同意授权提议

    public final static String EVENT_TAG_CHOOSE_UP_ADDRESS = "4";//选择上车地点

    public final static String EVENT_TAG_ESTIMATE_PRICE = "5";//价格预估
    public final static String EVENT_TAG_CALL_NETCAR = "6";//呼叫快车
    public final static String EVENT_TAG_CANCEL_ORDER = "7";//取消订单
    public final static String EVENT_TAG_CALL_PHONE = "8";//联系司机
    public final static String EVENT_TAG_TRIP_SHARE = "9";//行程分享
    public final static String EVENT_TAG_CALL_THE_POLICE = "10";//一键报警
    public final static String EVENT_TAG_CONTACT_SERVICE = "11";//联系客服
    public final static String EVENT_TAG_CHOOSE_COUPONS = "12";//选择优惠券
    public final static String EVENT_TAG_PRICE_DETAILS = "13";//费用明细
    public final static String EVENT_TAG_GO_PAY = "14";//订单完成支付
    public final static String EVENT_TAG_CLOSE_PAY = "15";//关闭支付
    public final static String EVENT_TAG_PAY = "16";//支付点击

    public final static String EVENT_TAG_EVALUATE = "19";//订单完成评价
    public final static String EVENT_TAG_EVALUATE_COMMIT = "20";//订单完成评价提交反馈

    //首页埋点
    public final static String EVENT_TAG_HOME_SAFETY_CENTER = "01";//安全中心
    public final static String EVENT_TAG_HOME_DEFAULT_NAVIGATION = "02";//默认营销邀请弹窗
    public final static String EVENT_TAG_HOME_AUTH_PROPOSAL = "03";//同意授权提议
    public final static String EVENT_TAG_HOME_CHOOSE_FROM_ADDRESS = "04";//选择起点地址
    public final static String EVENT_TAG_HOME_CHOOSE_TO_ADDRESS = "05";//选择终点地址
    public final static String EVENT_TAG_HOME_ORDER_INFO = "06";//订单详情
    /**
     * The three-character "010" differs from "10" (EVENT_TAG_CALL_THE_POLICE), so a home
     * cancel-success tag never equals the police tag.
     */
    public final static String EVENT_TAG_HOME_CANCEL_SUCCESS = "010";//订单取消成功.
    public final static String EVENT_TAG_HOME_PAY_SUCCESS = "09";//订单完成支付成功

    public final static String EVENT_TAG_AGAIN_CALLCAR = "21";//再次呼车
    public final static String EVENT_TAG_UPDATE_ADDRESS = "22";//修改地址
    public final static String EVENT_TAG_CALL_CAR_CANCEL = "23";//订单取消


    /**
     * 订单状态
     */
    public final static String WM_ORDER_NETCAR_CALL_CAR = "0";           //电召订单
    /**
     * Order status codes run from "0" to "8" as strings. A status of "1" equals
     * EVENT_TAG_SAFETY_CENTER by value, so a status must not be tested against an event tag.
     */
    public final static String WM_ORDER_NETCAR_TAKE_UP_CAR = "1";           //接单
    public final static String WM_ORDER_NETCAR_DRIVER_ARRIVE = "2";         //司机已到
    public final static String WM_ORDER_NETCAR_USE = "3";                   //接到乘客

    public final static String WM_ORDER_NETCAR_ARRIVE_ADDRESS = "4";        //到达地址

    /**
     * "5" and "6" carry the same trip-complete comment; only their names, with and without NO_PAY,
     * tell them apart.
     */
    public final static String WM_ORDER_NETCAR_FINISH_NO_PAY = "5";        //行程完成
    public final static String WM_ORDER_NETCAR_FINISH = "6";        //行程完成
    public final static String WM_ORDER_NETCAR_CLOSE = "7";        //订单关闭

    public final static String WM_ORDER_NETCAR_CANCEL_NO_PAY = "8";        //订单取消

    /**
     * 取消类型
     */
    public final static String WM_ORDER_NETCAR_CANCEL_SYSTEM = "0";      //系统取消
    /**
     * Cancel types reuse "0" to "5", overlapping the order status codes. "3" reads as a passenger
     * cancel with duty only when it was taken from a cancel type.
     */
    public final static String WM_ORDER_NETCAR_CANCEL_USER_CALL = "1";   //乘客客户端取消
    public final static String WM_ORDER_NETCAR_CANCEL_USER_NO_DUTY = "2";      //乘客无责取消
    public final static String WM_ORDER_NETCAR_CANCEL_USER_HAVE_DUTY = "3";    //乘客有责取消
    public final static String WM_ORDER_NETCAR_CANCEL_DRIVER_NO_DUTY = "4";    //司机无责取消
    public final static String WM_ORDER_NETCAR_CANCEL_DRIVER_HAVE_DUTY = "5";  //司机有责取消




}
