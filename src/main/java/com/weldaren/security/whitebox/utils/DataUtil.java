/*
 * Lower-case hex with no separators. Null gives null, unlike StringUtils.bytes2HexString, which
 * gives "" and upper case.
 */
package com.weldaren.security.whitebox.utils;

/**
 * 白盒数据转换
 */
public class DataUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转小写十六进制；null 得 null
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift removes sign extension: byte 0xAB gives "ab".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
