package com.selrelor.evcos.config;

/**
 * 三方应用包名
 */
public class AppPackages {
    /**
     * 微信包名
     */
    public static final String WX_PACKAGENAME = "com.tencent.mm";
    /**
     * 微博包名
     */
    public static final String WB_PACKAGENAME = "com.sina.weibo";
    /**
     * QQ包名
     */
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    /**
     * 支付宝包名
     */
    public static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
    /**
     * 百度地图包名
     */
    public static final String BDMAP_PACKAGENAME = "com.baidu.BaiduMap";
    /**
     * 高德地图包名
     */
    public static final String GDMAP_PACKAGENAME = "com.autonavi.minimap";
}
