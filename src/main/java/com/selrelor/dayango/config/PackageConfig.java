package com.selrelor.dayango.config;

/**
 * 第三方
 */
public class PackageConfig {

    // 微信
    public static final String WX_PACKAGENAME = "com.tencent.mm";

    // Q Q
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";

    // 微博
    public static final String WB_PACKAGENAME = "com.sina.weibo";

    // 百度地图
    public static final String BDMAP_PACKAGENAME = "com.baidu.BaiduMap";

    // 高德地图
    public static final String GDMAP_PACKAGENAME = "com.autonavi.minimap";

    // alipay
    public static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
}
