/*
 * Reads a whole file into memory in 8 KB chunks and returns its bytes as one Base64 string. A
 * missing or unreadable file raises an exception to the caller.
 */
package com.selrelor.dayango.util.encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件内容 Base64 编码（NO_WRAP），用于图片上传
 */
public class Base64Utils {

    public static String encodeFile(String filePath) throws Exception {
        try (InputStream in = new FileInputStream(filePath); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP leaves out line breaks, so the result is a single line that can go straight
            // into a request field.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
