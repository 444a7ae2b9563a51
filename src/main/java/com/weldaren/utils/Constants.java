/*
 * Builds per-id storage key names for asymmetric keys and their remaining days, and keeps fixed
 * key aliases and process-wide status flags as statics. The three builder methods follow one rule:
 * a non-null aopId is appended to a fixed prefix. For example, aopId "7" gives "asymmSecretKey37",
 * "asymmSecretKey7" or "remainingTime7".
 */
package com.weldaren.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 常量配置
 */

public class Constants {
    public static String ASYMM_SECURETKEY_3(Context context,String aopId) {
        String SECURETKEY_3 ;
        // A null aopId yields a fresh random UUID string instead, so two calls with null return
        // different names. The Context argument is not read, so the result depends only on aopId.
        if(aopId!=null) {
            SECURETKEY_3 = ASYMM_SECURETKEY_3 + aopId;
        }else{
            SECURETKEY_3 = UUID.randomUUID().toString();
        }
        return SECURETKEY_3;
    }
    public static final String ASYMM_SECURETKEY_3 = "asymmSecretKey3";//非对称密钥存储key
    public static String ASYMM_SECURETKEY(Context context,String aopId) {
        String SECURETKEY ;
                if(aopId!=null) {
                    SECURETKEY = ASYMM_SECURETKEY + aopId;
                }else{
                    SECURETKEY = UUID.randomUUID().toString();
                }
        return SECURETKEY;
    }
    private static final String ASYMM_SECURETKEY = "asymmSecretKey";//非对称密钥存储key
    public static String ASYMM_SECURETKEY_REMAIN_TIME(Context context,String aopId) {
        String REMAIN_TIME ;
        if(aopId!=null) {
            REMAIN_TIME = ASYMM_SECURETKEY_REMAIN_TIME + aopId;
        }else{
            REMAIN_TIME = UUID.randomUUID().toString();
        }
        return REMAIN_TIME;
    }
    private static final String ASYMM_SECURETKEY_REMAIN_TIME = "remainingTime";//非对称密钥剩余天key
    public static final String DEFALT_ASYMM_SECURETKEY = "oakey_id1";
    public static final String DEFALT_ASYMM_SECURETKEY_PRE_SIGN = "oakey_id1_hmac";
    public static final String DEFALT_ASYMM_SECURETKEY_MK_SIGN = "HMAC_SHA256";
    public static final String PIN_CODE_SAFA_ID = "pin_code_safa_id_1";


    // 设备启动时间
    public static long START_TBOX_TIME = 0;
    // tbox是否在线
    public static int IS_ON_LINE = 0;//0 离线状态 1 在线状态
    //车控命令是否下发中
    public static int IS_CAR_CONTROL_RUNNING = 0;
}
