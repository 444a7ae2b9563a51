package com.selrelor.dayango.config;

/**
 * 说明: H5页面地址url
 */
public class H5Config {


    /**
     * 政租
     * 关于我们
     */
    public static final String H5_ABOUT_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/aboutAgreement.html?from=app";
    /**
     * 政租
     * 帮助中心
     */
    public static final String H5_HELP_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/helpCenter.html?from=app";
    /**
     * 政租
     * 用户协议
     */
    public static final String H5_USER_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/userAgreement.html?from=app";
    /**
     * 政租
     * 隐私协议
     */
    public static final String H5_USER_PRIVACY_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/privacyAgreement.html?from=app";
    /**
     * 政租
     * 规则说明
     */
    public static final String H5_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/ruleAgreement.html?from=app";
    /**
     * 政租
     * 押金协议
     */
    public static final String H5_DEPOSIT_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/rechargeAgreement.html?from=app";
    /**
     * 全局通用
     * 邀请好友
     */
    public static final String H5_INVITE_URL = ApiConfig.getBaseH5Url() + "/share/share.html?from=app";
    /**
     * 旅游
     * 规则说明
     */
    public static final String H5_TRAVEL_RULE_URL = ApiConfig.getBaseH5Url() + "/cocoAgreement/ruleIntr.html?from=app";

    /**
     * 政租认证
     * 业主认证
     */
    public static final String H5_OWNER_URL = ApiConfig.getBaseH5Url() + "/ownerCertification/ownerCertification.html?from=app";

    /**
     * 旅游
     * 用户协议
     */
    public static final String H5_TRAVEL_USER_RULE_URL = ApiConfig.getBaseH5Url() + "/cocoAgreement/userAgreement.html?from=app";
    /**
     * 政租
     * 积分
     */
    public static final String H5_INTERGRAL = ApiConfig.getBaseH5Url() + "/Integral/integralAgreement.html";
    /**
     * 共享
     * 服务中心在线客服
     */
    public static final String H5_ASSISTANT = ApiConfig.getBaseH5Url() + "/serviceOnline/serviceOnline.html";
    /**
     * 政租
     * 请求指定城市日历
     */
    public static final String H5_CALENDER = ApiConfig.getTravelBaseH5Url() + "/calendar";
    /**
     * 政租
     * h5卡券规则
     */
    public static final String H5_CARD_RULE = ApiConfig.getBaseH5Url() + "/ngoAgreement/cardsRules.html";
    /**
     * 驾考
     * 驾考租车规则地址
     */
    public static final String H5_DRIVE_RULE = ApiConfig.getBaseH5Url() + "/drive/ruleAgreement.html";

    /**
     * 旅游
     * h5违章规则
     */
    public static final String H5_BREAK_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/breakRule.html?from=app";
    /**
     * 积分商城h5地址
     */
    public static final String H5_MALL = ApiConfig.getBaseH5Url() + "/IntegralMall/view/index.html?from=app";
    /**
     * 旅游
     * 车损鉴定说明（type = 1：还车车损; type = 2：提车车损;）
     */
    public static final String H5_VERIFY_CAR = ApiConfig.getBaseH5Url() + "/cocoAgreement/reportCarDamage.html?type=";
    /**
     * 注销页面地址
     */
    public static final String H5_ACCOUNT_LOGOUT = ApiConfig.getBaseH5Url() + "/userLogout/index.html?from=app";
    /**
     * 签到页面地址
     */
    public static final String H5_SIGN = ApiConfig.getBaseH5Url() + "/sign/index.html?from=app";

    /**
     * 旅游租车规则-即抛
     */
    public static final String H5_TRAVEL_IMMEDIATE_PRICE_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/instantFee.html";

    /**
     * 旅游租车取消规则-即抛
     */
    public static final String H5_TRAVEL_IMMEDIATE_CANCEL_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/cancelRule.html";

    /**
     * 旅游
     * 违章规则说明页面
     */
    public static final String H5_RECORD_RULE = ApiConfig.getBaseH5Url() + "/ycAgreement/recordRule.html";
}
