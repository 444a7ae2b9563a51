/*
 * Holds API, SDK and sharing keys, and picks between release and test variants at run time from
 * BuildConfig.BUILD_TYPE. The Umeng keys are private, so getUMengAppKey is the only way to read
 * them.
 */
package com.selrelor.dayango.config;

import com.selrelor.dayango.BuildConfig;

/**
 * API KEY 配置
 */
public class KeyConfig {

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    // 友盟统计 KEY
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String UMENG_APP_TEST_KEY = "YOUR_UMENG_APP_TEST_KEY";

    public static String getUMengAppKey() {
        // Exact string match: only build type "release" gets UMENG_APP_KEY, while "debug" or any
        // other type name gets the test key.
        return BuildConfig.BUILD_TYPE.equals("release") ? UMENG_APP_KEY : UMENG_APP_TEST_KEY;
    }

    // 微信 KEY
    public static final String WX_APP_KEY = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    // 新浪微博 KEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    public static final String SINA_APP_REDIRECT_URL = "http://www.baidu.com";

    // Bugly
    public static final String BUGLY_RELEASE_KEY = "YOUR_BUGLY_RELEASE_KEY";
    public static final String BUGLY_DEBUG_KEY = "YOUR_BUGLY_DEBUG_KEY";

    public static String getBuglyKey() {
        // Same rule as getUMengAppKey: "release" picks BUGLY_RELEASE_KEY, and every other build
        // type gets BUGLY_DEBUG_KEY.
        return BuildConfig.BUILD_TYPE.equals("release") ? BUGLY_RELEASE_KEY : BUGLY_DEBUG_KEY;
    }
}
