/*
 * Computes an MD5 digest of a string's UTF-8 bytes and writes it as lowercase hex. md5 turns a
 * missing algorithm into an empty string, while getMD5Encode lets that exception reach the caller.
 */
package com.selrelor.dayango.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 摘要，结果为 32 位小写十六进制字符串
 */
public class MD5 {

    public static String md5(String str) {
        try {
            return getMD5Encode(str);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getMD5Encode(String str) throws NoSuchAlgorithmException {
        // String.valueOf turns a null argument into the text "null", so null input is hashed
        // instead of throwing.
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each byte
            // to two digits, which gives 16 × 2 = 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
