/*
 * Defines the checked exception for Bluetooth connection and vehicle-control failures, together
 * with the closed set of code and description pairs it can carry. A caller passes one BLEDesc
 * constant to the constructor. The constructor copies that pair into the public errorCode and
 * errorDesc fields and builds the exception message from them. Several constants share the same
 * description text, so callers that need to tell failures apart should compare errorCode, not
 * errorDesc.
 */
package com.weldaren.exceptions;

/**
 * 蓝牙连接与控车异常
 */
public class BLEException extends Exception {

    /**
     * Copied from the BLEDesc at construction. It is the only value that separates constants with
     * identical descriptions, such as BLE_CONTROL_ERROR_6, BLE_CONTROL_ERROR_8 and
     * BLE_CONTROL_ERROR_11.
     */
    public String errorCode;
    public String errorDesc;

    public BLEException(BLEDesc desc) {
        // The message is the code and the description joined by a colon, so BLE_DISCONN gives a
        // message that starts with "BLE0001:" followed by its description. A null desc throws
        // NullPointerException here, before any field is set.
        super(desc.code + ":" + desc.desc);
        this.errorCode = desc.code;
        this.errorDesc = desc.desc;
    }

    /**
     * 错误码与描述。控车回复码 n 对应 BLE_CONTROL_ERROR_(n+5)，错误码为 BLE00(n+17)
     */
    public static class BLEDesc {
        /**
         * Codes BLE0001 to BLE0013 cover connection, permission, data and service-state failures,
         * kept apart from the control reply codes below.
         */
        public static final BLEDesc BLE_DISCONN = new BLEDesc("BLE0001", "蓝牙未连接");
        public static final BLEDesc BLE_CONN_FAILD = new BLEDesc("BLE0002", "蓝牙连接失败");
        public static final BLEDesc BLE_BT_OFF = new BLEDesc("BLE0003", "手机蓝牙未开启");
        public static final BLEDesc BLE_BT_UNSUPPORT = new BLEDesc("BLE0004", "当前手机不支持蓝牙");
        public static final BLEDesc BLE_LOCATION_OFF = new BLEDesc("BLE0005", "未授予定位权限");
        public static final BLEDesc BLE_DATA_ERROR = new BLEDesc("BLE0006", "蓝牙钥匙数据异常");
        public static final BLEDesc BLE_DATA_ERROR_1 = new BLEDesc("BLE0007", "蓝牙服务未就绪");
        public static final BLEDesc BLE_DATA_ERROR_3 = new BLEDesc("BLE0008", "蓝牙数据长度错误");
        public static final BLEDesc BLE_DATA_ERROR_4 = new BLEDesc("BLE0009", "蓝牙数据完整性校验失败");
        public static final BLEDesc BLE_MAC_ADDR_ERROR = new BLEDesc("BLE0010", "蓝牙Mac地址错误");
        public static final BLEDesc BLE_NETWORK_DISCONN = new BLEDesc("BLE0011", "网络不可用");
        public static final BLEDesc BLE_PARAM_INVALID = new BLEDesc("BLE0012", "参数错误");
        public static final BLEDesc BLE_SERVICE_NOT_BIND = new BLEDesc("BLE0013", "蓝牙服务未绑定");

        /**
         * Worked mapping: reply code 1 gives BLE_CONTROL_ERROR_6 with BLE0018 (1 + 5, 1 + 17).
         * Reply code 19 gives BLE_CONTROL_ERROR_24 with BLE0036 (19 + 5, 19 + 17).
         */
        public static final BLEDesc BLE_CONTROL_ERROR_6 = new BLEDesc("BLE0018", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_7 = new BLEDesc("BLE0019", "距离受限，蓝牙车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_8 = new BLEDesc("BLE0020", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_9 = new BLEDesc("BLE0021", "正在执行其他车控指令");
        public static final BLEDesc BLE_CONTROL_ERROR_10 = new BLEDesc("BLE0022", "请求超时，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_11 = new BLEDesc("BLE0023", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_12 = new BLEDesc("BLE0024", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_13 = new BLEDesc("BLE0025", "车辆行驶中，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_14 = new BLEDesc("BLE0026", "车门开，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_15 = new BLEDesc("BLE0027", "车辆网络异常，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_16 = new BLEDesc("BLE0028", "车内刹车被踩下，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_17 = new BLEDesc("BLE0029", "车辆未处于设防状态，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_18 = new BLEDesc("BLE0030", "车辆动力模式为开启，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_19 = new BLEDesc("BLE0031", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_20 = new BLEDesc("BLE0032", "正在执行中，请稍等");
        public static final BLEDesc BLE_CONTROL_ERROR_21 = new BLEDesc("BLE0033", "车辆电量低，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_22 = new BLEDesc("BLE0034", "车辆动力模式为开启，车控功能无法使用");
        public static final BLEDesc BLE_CONTROL_ERROR_23 = new BLEDesc("BLE0035", "执行失败，请稍后重试");
        public static final BLEDesc BLE_CONTROL_ERROR_24 = new BLEDesc("BLE0036", "二级鉴权失败");
        public static final BLEDesc BLE_CONTROL_ERROR_25 = new BLEDesc("BLE0037", "三级鉴权失败");
        public static final BLEDesc BLE_CONTROL_ERROR_26 = new BLEDesc("BLE0038", "蓝牙钥匙过期");
        public static final BLEDesc BLE_CONTROL_ERROR_27 = new BLEDesc("BLE0039", "蓝牙钥匙无效");
        public static final BLEDesc BLE_CONTROL_ERROR_28 = new BLEDesc("BLE0040", "蓝牙钥匙不存在");
        public static final BLEDesc BLE_CONTROL_ERROR_29 = new BLEDesc("BLE0041", "Anting 次数超过5次");
        public static final BLEDesc BLE_CONTROL_ERROR_30 = new BLEDesc("BLE0042", "未知错误");
        public static final BLEDesc BLE_CONTROL_ERROR_31 = new BLEDesc("BLE0043", "未知错误");
        public static final BLEDesc BLE_CONTROL_ERROR_33 = new BLEDesc("BLE0045", "获取蓝牙钥匙失败");
        public static final BLEDesc BLE_CONTROL_ERROR_34 = new BLEDesc("BLE0046", "账号错误");
        public static final BLEDesc BLE_CONTROL_ERROR_35 = new BLEDesc("BLE0047", "指令鉴权超时");
        public static final BLEDesc BLE_CONTROL_ERROR_36 = new BLEDesc("BLE0048", "控制指令非法");
        public static final BLEDesc BLE_CONTROL_ERROR_37 = new BLEDesc("BLE0049", "蓝牙钥匙下发中");
        public static final BLEDesc BLE_CONTROL_ERROR_38 = new BLEDesc("BLE0050", "车辆网络信号差");
        public static final BLEDesc BLE_CONTROL_ERROR_39 = new BLEDesc("BLE0051", "蓝牙钥匙解密失败");
        public static final BLEDesc BLE_CONTROL_ERROR_40 = new BLEDesc("BLE0052", "TBox异常");

        /**
         * Package-private, so the enclosing exception's constructor can read them. Callers get the
         * text through errorCode, errorDesc and the message.
         */
        final String code;
        final String desc;

        /**
         * Private, so no code outside BLEException can create new pairs. Each BLEException that
         * gets built carries one of the constants above.
         */
        private BLEDesc(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }
}
