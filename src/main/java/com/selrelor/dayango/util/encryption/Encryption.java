/*
 * Computes an MD5 string for the input and turns any failure into a null result.
 */
package com.selrelor.dayango.util.encryption;

public class Encryption {
    public static final String SALT = "YOUR_SALT";

    /**
     * md5加密
     */
    public static String md5(String str) {
        try {
            return MD5.getMD5Encode(str);
        } catch (Exception e) {
            return null;
        }
    }
}
