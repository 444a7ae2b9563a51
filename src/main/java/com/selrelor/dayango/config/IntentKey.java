/*
 * Defines the string keys that one screen uses to store a value and the next screen uses to read
 * it back. The keys are grouped under account, order and authentication headings. A value written
 * under one key is found only by reading with the identical string, so both sender and receiver
 * should use the constant rather than a literal. Every value in the class differs from the others.
 * A new key must keep that, since two constants with equal text would address the same entry.
 */
package com.selrelor.dayango.config;

/**
 * Intent跳转传参key值
 */
public class IntentKey {

    /**
     * 账号类
     */
    // 选择城市列表
    public  static final String INTENT_CITY_LIST="cityList";
    // 注册验证码
    public  static final String INTENT_CODE="code";
    // 手机号
    public  static final String INTENT_PHONE="phone";
    // 跳转结果
    public  static final String INTENT_TYPE="type";

    /**
     * 经营总订单类
     */
    // 经营总订单id
    public  static final String INTENT_ORDER_ID="orderId";
    // 服务单Id
    public  static final String INTENT_SERVICE_ID="serviceId";
    // 租车时间
    public  static final String INTENT_START_TIME="startTime";
    // 还车时间
    public  static final String INTENT_END_TIME="endTime";
    // 取车地址
    public  static final String INTENT_FROM_ADDRESS="fromAddress";

    // 夜间费用
    public  static final String INTENT_NIGHT_PRICE="nightPrice";
     // 是否抵扣
    public  static final String INTENT_IS_DEDUCIBLE="isDeducible";
    // 优惠券Id
    public  static final String INTENT_COUPON_ID="couponId";
    // 优惠券接口参数
    public  static final String INTENT_ORDER_PARAM_INFO="orderParamInfo";
    // 预授权金额
    public  static final String INTENT_PRE_AUTH_AMOUNT="preAuthAmount";
    // 预授权有效期
    public  static final String INTENT_PRE_AUTH_EXPIRATION="preAuthExpiration";
    // 预授权是否成功
    public  static final String INTENT_PRE_AUTH_SUCCESS="preAuthSuccess";
    // 充电服务订单类型
    public  static final String INTENT_ORDER_TYPE="orderType";
    // 邀请好友
    public  static final String INTENT_INVITE_FRIEND="inviteFriend";

    /**
     * 认证类
     */
    // 车辆信息页面传参，车辆信息集合对象
    public  static final String INTENT_VEHICLE_INFO="vehicleListInfo";
    // 选择取车点后取车网点,一个参数
    public  static final String INTENT_SELECT_BRANCH="selectBranch";
    // 选择取车点后取车网点，多个参数
    public  static final String INTENT_PICK_BRANCH="pickBranch";
    // 选择还车点后还车网点，多个参数
    public  static final String INTENT_RETURN_BRANCH="returnBranch";
    // 旅游类，去认证页面的车型信息ID
    public  static final String INTENT_CAR_MODEL="carModel";
    // 认证类，取车时间
    public  static final String INTENT_PICK_TIME="pickTime";
    // 认证类，还车时间
    public  static final String INTENT_RETURN_TIME="returnTime";
    // 根据经纬度定位到的城市CODE
    public  static final String INTENT_CITY_CODE = "cityCode";
    // 实名认证，手持身份证照片
    public  static final String INTENT_IMG_LIST = "imgList";
    // 选择地址的城市名称
    public static final String INTENT_SELECT_CITY_NAME = "selectCityName";
    // 选择地址的纬度
    public static final  String INTENT_SELECT_LAT = "selectLat";
    // 选择地址的经度
    public static final  String INTENT_SELECT_LNG = "selectLng";
    // 选择地址的名称
    public static final  String INTENT_SELECT_ADDRESS = "selectAddress";
    // 选择地址的详细地址，多个参数
    public static final  String INTENT_SELECT_ADDRESS_DETAIL = "selectAddressDetail";

    /**
     * Start and end time keys for a chosen address, separate from the order-level "startTime" and
     * "endTime" keys above, so both pairs can be carried together.
     */
    public static final  String INTENT_ADDRESS_START_TIME = "addressStartTime";
    public static final  String INTENT_ADDRESS_END_TIME = "addressEndTime";
    public static final  String INTENT_SELECT_BNO = "selectBno";
    /**
     * "addressDetail" has no select, from or to prefix, so it is a separate entry from
     * selectAddressDetail, fromAddressDetail and toAddressDetail.
     */
    public static final  String INTENT_ADDRESS_DETAIL = "addressDetail";
    /**
     * Keys for the starting point: name, type, bno, coordinates and detail. Its plain address uses
     * INTENT_FROM_ADDRESS from the order section, whose value is "fromAddress".
     */
    public static final  String INTENT_FROM_NAME = "fromName";
    public static final  String INTENT_FROM_TYPE = "fromType";
    public static final  String INTENT_FROM_BNO = "fromBno";
    public static final  String INTENT_FROM_LATLNG = "fromLatLng";
    public static final  String INTENT_FROM_ADDRESS_DETAIL = "fromAddressDetail";

    /**
     * Mirror of the from keys for the destination, using the to prefix, plus its own toAddress key
     * declared in this block.
     */
    public static final  String INTENT_TO_NAME = "toName";
    public static final  String INTENT_TO_TYPE = "toType";
    public static final  String INTENT_TO_BNO = "toBno";
    public static final  String INTENT_TO_LATLNG = "toLatLng";
    public static final  String INTENT_TO_ADDRESS = "toAddress";
    public static final  String INTENT_TO_ADDRESS_DETAIL = "toAddressDetail";


    /**
     * Coordinates with no endpoint prefix; fromLatLng and toLatLng are separate keys.
     */
    public static final  String INTENT_LATLNG = "latLng";
    public static final  String INTENT_SELECT_ADDRESS_UID = "selectAddressUid";
    /**
     * orderStatus and order are different keys from orderId and orderType, so each of the four is
     * its own entry and none overwrites another.
     */
    public static final  String INTENT_ORDER_STATUS = "orderStatus";
    public static final  String INTENT_ORDER = "order";
    // 车鉴定里的参数
    public static final  String INTENT_ORDER_CODE = "orderCode";
    public static final String INTENT_URL = "url";
    // 车辆参数
    public static final  String INTENT_VEHICLE_AOPID ="aopid";
    /**
     * Vehicle keys drop the INTENT_VEHICLE_ part from their values, e.g. INTENT_VEHICLE_AUTHCODE
     * is "authcode" and INTENT_VEHICLE_DEVICEID is "deviceId".
     */
    public static final  String INTENT_VEHICLE_AUTHCODE ="authcode";
    public static final  String INTENT_VEHICLE_DEVICEID ="deviceId";

    public static final  String INTENT_VEHICLE_VNO ="vno";
    public static final  String INTENT_VEHICLE_VIN ="vin";
    /**
     * Plate and model keep a vehicle prefix in the value itself: "vehiclePlate" and
     * "vehicleModel".
     */
    public static final  String INTENT_VEHICLE_PLATE ="vehiclePlate";
    public static final  String INTENT_VEHICLE_MODEL ="vehicleModel";
}
