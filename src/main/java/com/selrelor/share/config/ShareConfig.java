/*
 * Defines four error codes as strings, so they must be compared with equals against text codes,
 * not as numbers.
 */
package com.selrelor.share.config;

public class ShareConfig {
    public static final String HTTP_CODE_OVER_PARAMETER_ERROR = "10001";
    public static final String HTTP_CODE_OVER_CANCEL_COUNT = "20002";
    public static final String HTTP_CODE_OVER_ORDER_ERROR = "20000";
    public static final String HTTP_CODE_OVER_OPERATION_ERROR = "20004";
}
