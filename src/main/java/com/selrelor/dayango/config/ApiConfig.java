/*
 * Collects static constants for talking to the backend: version and device identity values, server
 * result codes, and base addresses for each build type. The three getters resolve an address the
 * same way. A non-empty system property wins; otherwise BuildConfig.BUILD_TYPE picks the release,
 * pred or Test address, with the debug address as the fallback. Callers use the class without
 * creating an instance.
 */
package com.selrelor.dayango.config;

import com.selrelor.dayango.BuildConfig;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DeviceIdUtils;

public class ApiConfig {
    // 通用
    public static final String VERSION_NAME = "1.03.00.00";
    public static final int VERSION_CODE = 274432;
    public static final String PACKAGE = "com.selrelor.dayango";
    public static final String APP_ID = "APP";
    public static final String DEVICE_TYPE = "ANDROID";
    /**
     * APP_CHANNEL and DEVICE_NO are computed once, when the class is first initialized, from
     * whatever MyApplication.getContext() returns at that moment. Later changes to the channel or
     * the device id are not picked up.
     */
    public static final String APP_CHANNEL = AppUtils
            .getJPushChannel(MyApplication.getContext());
    public static final String DEVICE_NO = DeviceIdUtils
            .getmDeviceID(MyApplication.getContext());
    /**
     * The device model and the OS release string are read from android.os.Build once, during class
     * initialization.
     */
    public static final String DEVICE_BUILD_TYPE = android.os.Build.MODEL;
    public static final String DEVICE_BUILD_VERSION = android.os.Build.VERSION.RELEASE;
    /**
     * The result codes are held as text, so comparisons against a response code must use string
     * equality, for example "10000".equals(code), not numeric comparison.
     */
    public static final String HTTP_CODE_SUCCESS = "10000";
    public static final String HTTP_CODE_ORGANIZTION_WINDOW = "10123";// 企业未在租赁时间

    /**
     * 异地还车
     */
    public static final String HTTP_CODE_NO_IN_SOME_CITY = "37103";
    /**
     * 不需要补缴费用
     */
    public static final String HTTP_CODE_NO_NEED_PAY = "23000";
    /**
     * 授权码过期
     */
    public static final String HTTP_CODE_ERROR_TOKEN_OUT = "10033";
    public static final String HTTP_CODE_ERROR_ACCOUNT_LOGOUT = "10124";//用户已注销，不能登录
    /**
     * 授权码错误
     */
    public static final String HTTP_CODE_ERROR_TOKENID = "10003";
    public static final String HTTP_CODE_ERROR_REQUEST = "403";
    public static final String HTTP_CODE_ERROR_DOOR = "20040";
    public static final String HTTP_CODE_ERROR_WINDOW = "20041";
    public static final String HTTP_CODE_ERROR_DOORANDWINDOW = "20042";
    public static final String HTTP_CODE_ERROR_DRIVE_CANCEL = "26034";
    public static final String HTTP_CODE_ERROR_RETURN_DEPOSIT = "10100";
    //订单已付款
    public static final String HTTP_CODE_ALREADY_PAY_CODE = "40204";
    public static final String HTTP_CODE_ERROR_CHECK_LOCATION = "31302";
    public static final String HTTP_CODE_ERROR_CHECK_DOOR = "31303";
    //订单已经被接单
    public static final String HTTP_CODE_ERROR_NETCAR_ORDER_STATUS = "25011";
    public static final String HTTP_CODE_NETCAR_AUTH_OUTNUMBER = "10092";//当日网约车审核失败次数已超最大值
    public static final String HTTP_CODE_NETCAR_AUTH_ERROR = "10093";//网约车认证审核不通过
    public static final String HTTP_CODE_NETCAR_AUTH_TAKE_UP = "10096";//当前有网约车认证订单占用
    public static final String HTTP_CODE_NO_PARKING_PLACE = "33204";//没有停车位
    public static final String HTTP_CODE_NO_STOCK = "31101";//没有车辆
    public static final String HTTP_CODE_MIN_RENTDAYS = "31012";//未达最短租期
    public static final String HTTP_CODE_SERVICE_EXCEPTION = "50501";//服务异常

    private static final String API_APM_DEBUG_URL = "http://dev-rent.rentco.example:8080/wm-collect-api/api/apm/1/upload";
    private static final String API_APM_TEST_URL = "http://test-rent.rentco.example:8080/wm-collect-api/api/apm/1/upload";
    private static final String API_APM_RELEASE_URL = "https://prd-rent.rentco.example/wm-collect-api/api/apm/1/upload";

    /**
     * Each address family has debug, test, pred and release variants, and the getters below choose
     * one of them.
     */
    private static final String API_DEBUG_URL = "http://dev-rent.carshare.example:8083";
    private static final String API_TEST_URL = "https://test-rent.carshare.example";
    private static final String API_PRED_URL = "https://pred-rent.rentco.example";
    private static final String API_RELEASE_URL = "https://prd-rent.carshare.example:8086";
    private static final String H5_DEBUG_URL = "http://dev-h5-static.carshare.example:8083";
    private static final String H5_TEST_URL = "http://test-h5-static.carshare.example";
    private static final String H5_PRED_URL = "https://pred-h5-static.rentco.example";
    private static final String H5_RELEASE_URL = "https://h5-static.carshare.example:8086";
    private static final String H5_TRAVEL_DEBUG_URL = "http://dev-h5-travel.carshare.example:8083";
    private static final String H5_TRAVEL_TEST_URL = "http://test-h5-travel.carshare.example";
    private static final String H5_TRAVEL_PRED_URL = "https://pred-h5-travel.rentco.example";
    private static final String H5_TRAVEL_RELEASE_URL = "https://h5-travel.carshare.example:8086";

    public static String getBaseApiUrl() {
        // 系统属性 dayango.api.url 指定时使用它（例如本机的服务）
        String url = System.getProperty("dayango.api.url");
        // Only a non-null, non-empty property overrides the build type. A property set to an empty
        // value falls through to the build-type choice.
        if (url != null && !url.isEmpty()) {
            return url;
        }
        // BUILD_TYPE is checked with case-sensitive equals against "release", then "pred", then
        // "Test". Any other value, for example "debug", gets the debug address.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            return API_RELEASE_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("pred")) {
            return API_PRED_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("Test")) {
            return API_TEST_URL;
        } else {
            return API_DEBUG_URL;
        }

    }

    public static String getBaseH5Url() {
        // 系统属性 dayango.h5.url 指定时使用它（例如本机的服务）
        String url = System.getProperty("dayango.h5.url");
        // The same override rule applies here: an empty or missing dayango.h5.url falls through to
        // the build-type choice.
        if (url != null && !url.isEmpty()) {
            return url;
        }
        // The build-type order matches getBaseApiUrl, so a release build gets the release H5
        // address and an unmatched type gets the debug one.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            return H5_RELEASE_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("pred")) {
            return H5_PRED_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("Test")) {
            return H5_TEST_URL;
        } else {
            return H5_DEBUG_URL;
        }

    }

    public static String getTravelBaseH5Url() {
        // 系统属性 dayango.h5.travel.url 指定时使用它（例如本机的服务）
        String url = System.getProperty("dayango.h5.travel.url");
        // An empty or missing dayango.h5.travel.url falls through to the build-type choice.
        if (url != null && !url.isEmpty()) {
            return url;
        }
        // The travel pages use the same release, pred, Test and fallback order as the other two
        // getters.
        if (BuildConfig.BUILD_TYPE.equals("release")) {
            return H5_TRAVEL_RELEASE_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("pred")) {
            return H5_TRAVEL_PRED_URL;
        } else if (BuildConfig.BUILD_TYPE.equals("Test")) {
            return H5_TRAVEL_TEST_URL;
        } else {
            return H5_TRAVEL_DEBUG_URL;
        }

    }
}
