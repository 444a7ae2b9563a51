/*
 * Holds shared string constants for the shared-car screens. They include request tags naming each
 * kind of share call, two-digit event codes grouped by stage of an order, and one mutable delay
 * setting. Tags and codes are plain strings, so they match only the exact same text.
 */
package com.selrelor.share.config;

public class ShareConstants {
    /**
     * This value ends with a space, so code comparing tags must use this constant rather than
     * retyping the string.
     */
    public static final String QUERY_TAG_GET_SHARE_ORDER = "get_share_order ";
    public static final String QUERY_TAG_SHARE_ORDER_INFO = "share_order_info";
    public static final String QUERY_TAG_UPDATA_ORDER_INFO = "updata_order_info";
    public static final String QUERY_TAG_SHARE_VEHICLE_LIST = "share_vehicle_list";
    public static final String QUERY_TAG_GET_VEHICLE_POINT = "get_vehicle_point";
    public static final String QUERY_TAG_GET_RETURN_VEHICLE_POINT = "get_return_vehicle_point";
    public static final String QUERY_TAG_SHARE_SHARE_CREATE_SHARE_ORDER = "share_create_share_order";
    public static final String QUERY_TAG_CANCEL_SHARE_ORDER = "cancel_share_order";//取消订单
    public static final String QUERY_TAG_DELAY_TAKE_VEHICLE = "delay_take_vehicle";//延时
    public static final String QUERY_TAG_OPEN_FLASHER_SHARE = "open_flasher_share";//闪灯鸣笛
    public static final String QUERY_TAG_UNLOCK_BY_START_SHARE = "unlock_by_start_share";//开门
    public static final String QUERY_TAG_LOCK_BY_USING_SHARE = "lock_by_using_share";//用车锁车
    public static final String QUERY_TAG_UNLOCK_BY_USING_SHARE = "unlock_by_using_share";//开门
    public static final String QUERY_TAG_RET_PRICE = "ret_price";//预估费用
    public static final String QUERY_TAG_CHECK_VEHCLOSE = "check_vehclose";//还车锁车
    public static final String QUERY_TAG_FINISH_SHARE_ORDER = "finish_share_order";//完成订单

    /**
     * Event codes are two-digit strings numbered in blocks: 01 to 06, 11 to 13, 14 to 17, 18 to
     * 22, then 23, then 31 and 32. A new code must not reuse an existing value, because codes are
     * told apart only by their text.
     */
    public static final String EVENT_TAG_CURRENT_LOCATION = "01";//定位刷新
    public static final String EVENT_TAG_MAP_NAVI = "02";//点击地图导航
    public static final String EVENT_TAG_NO_PAY = "03";//取消询问

    public static final String EVENT_TAG_MAP_LIMIT_POINT = "04";//限制活动点
    public static final String EVENT_TAG_MAP_POINT = "05";//普通活动点
    public static final String EVENT_TAG_ADVERT = "06";//广告

    public static final String EVENT_TAG_NOW_RESERVE = "11";//短时预约
    public static final String EVENT_TAG_RESERVE_CHECK_CAR = "12";//预约支付
    public static final String EVENT_TAG_CANCEL_SHARE_ORDER= "13";//取消订单

    public static final String EVENT_TAG_SEEK_FLASH_CAR = "14";//找车-闪灯
    public static final String EVENT_TAG_SEEK_OPEN_CAR = "15";//找车-开车
    public static final String EVENT_TAG_SEEK_DELAYE_ORDER = "16";//找车-延时
    public static final String EVENT_TAG_SEEK_TIME_OUT = "17";//找车-超时
    public static final String EVENT_TAG_USE_OPEN_CAR = "18";//用车-开车

    public static final String EVENT_TAG_USE_CLOSE_CAR = "19";//用车-关车
    public static final String EVENT_TAG_USE_FNISH_ORDER = "20";//用车-支付
    public static final String EVENT_TAG_USE_MONEY_DETAILS= "21";//用车-金额明细
    public static final String EVENT_TAG_USE_UPDATA_MONEY= "22";//用车金额刷新

    public static final String EVENT_TAG_PAGE_OUT= "23";//切出/锁屏


    public static final String EVENT_TAG_OREDER_PAY= "31";//支付/支付完成
    public static final String EVENT_TAG_OREDER_NO_PAY= "32";//未支付

    /**
     * Unlike the other members, this is a non-final static int. Any code may change it, and the
     * new value is seen everywhere for the rest of the process.
     */
    public static int orderDelayedTime = 15;

}
