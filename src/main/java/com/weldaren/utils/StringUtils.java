/*
 * Upper-case hex conversion in both directions, plus a null-or-empty check.
 */
package com.weldaren.utils;

/**
 * 字符串与十六进制转换
 */
public class StringUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String byte2HexString(byte b) {
        // Shifting then masking keeps negative bytes in range: (byte) 0xFF gives "FF".
        return new String(new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]});
    }

    /**
     * 字节数组转大写十六进制，如 {0x03, 0x11} 得 "0311"
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(byte2HexString(b));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转字节数组，如 "031112" 得 {0x03, 0x11, 0x12}
     */
    public static byte[] stringTobyte(String hex) {
        // An odd length drops the last character: "0311F" gives {0x03, 0x11}. A non-hex pair
        // throws NumberFormatException, and a null string throws NullPointerException.
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Values above 0x7F wrap on the cast, so "FF" becomes -1.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
