/*
 * Builds the web page addresses for the charging rules, charging process and comment agreement by
 * appending paths to the H5 base URL read when the class loads.
 */
package com.selrelor.evcos.config;

import com.selrelor.dayango.config.ApiConfig;

public class H5Urls {
    private static String H5_BASE = ApiConfig.getBaseH5Url();
    /**
     * 充电规则
     */
    public static final String CHARGE_RULE = H5_BASE + "/chargingRules";
    /**
     * 充电流程
     */
    public static final String CHARGE_DESCRIPTION = H5_BASE + "/chargingProcess";

    /**
     * 评论协议
     */
    public static final String DISCUSS_RULE = H5_BASE + "/ngoAgreement/commentAgreement.html";
}
