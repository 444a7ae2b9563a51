/*
 * Wraps one private SharedPreferences file as a lazily created singleton, with typed get and set
 * pairs for a PKI certificate, version code, image flag, saved unlock codes and two Bluetooth
 * flags. Getters return a fixed default when a key is absent: an empty string, 0 or false. Every
 * setter writes with commit, which blocks the calling thread until the file is written.
 */
package com.weldaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldaren.security.WMApplication;

/**
 * SharedPreferencesUtil封装
 */

public class SharedPreferencesUtil {



    private static final String FILENAME = "_wm_";
    private static final String KEY_PKI_CERT = "pki_cert";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_UPDATE_IMAGE = "updateImage";
    private static final String KEY_CODE_JSONA_RRAY = "codeJsonArray";
    private static final String KEY_AUTO_LINK_BLOOTH = "blooth";
    private static final String KEY_SCAN_BLE_FLAG = "KEY_SCAN_BLE_FLAG";

    private static volatile SharedPreferencesUtil instance = null;



    /**
     * Uses double-checked locking. The field is volatile and init runs on a local object before it
     * is assigned, so another thread cannot see an instance whose prefs are still null.
     */
    public static SharedPreferencesUtil instance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    SharedPreferencesUtil util = new SharedPreferencesUtil();
                    util.init();
                    instance = util;
                }
            }
        }
        return instance;
    }

    private String first = "false";


    private String getVIN;

    private void init() {
        sp = WMApplication.getInstance().getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    private int UpdateResource = 0;
    private SharedPreferences sp = null;

    /**
     * 保存PKI证书
     */
    public String getPKICert() {
        return sp.getString(KEY_PKI_CERT, "");
    }

    public void setPKICert(String cert) {
        sp.edit().putString(KEY_PKI_CERT, cert).commit();
    }

    /**
     * The argument is not read. The stored value is replaced with an empty string, which
     * getPKICert then returns, the same as for a cert that was never saved.
     */
    public void delPKICert(String cert) {
        sp.edit().putString(KEY_PKI_CERT,"").commit();
    }

    /**
     * 保存版本号
     */
    public String getVersionCode() {
        return sp.getString(KEY_VERSION_CODE, "");
    }

    public void setVersionCode(String versionCode) {
        sp.edit().putString(KEY_VERSION_CODE, versionCode).commit();
    }

    /**
     * 保存泊车图片标志
     */
    public int getUpdateImage() {
        return sp.getInt(KEY_UPDATE_IMAGE, 0);
    }

    public void setUpdateImage(int updateImage) {
        sp.edit().putInt(KEY_UPDATE_IMAGE, updateImage).commit();
    }


    /**
     * 保存过的解锁码
     */

    public String getCodeJsonArray() {
        // Returns the stored text as is; any JSON parsing is left to the caller.
        return sp.getString(KEY_CODE_JSONA_RRAY, "");
    }

    public void setCodeJsonArray(String codeJsonArray) {
        sp.edit().putString(KEY_CODE_JSONA_RRAY, codeJsonArray).commit();
    }

    /**
     * 是否自动连接蓝牙
     */
    public boolean getAutoLinkBlooth() {
        return sp.getBoolean(KEY_AUTO_LINK_BLOOTH, false);
    }

    public void setAutoLinkBlooth(boolean blooth) {
        sp.edit().putBoolean(KEY_AUTO_LINK_BLOOTH, blooth).commit();
    }
    /**是否是搜索蓝牙*/
    public boolean getBleScanFlag() {
        return sp.getBoolean(KEY_SCAN_BLE_FLAG, false);
    }

    public void setBleScanFlag(boolean blooth) {
        sp.edit().putBoolean(KEY_SCAN_BLE_FLAG, blooth).commit();
    }
}
