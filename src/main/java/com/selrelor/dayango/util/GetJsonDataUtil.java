/*
 * Reads a whole asset file into a UTF-8 string by copying it through a 4 KB buffer into memory,
 * and turns any IOException, including a missing file, into a logged error and an empty string.
 */
package com.selrelor.dayango.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 下的 json 文件
 */
public class GetJsonDataUtil {

    /**
     * @return 文件内容，文件不存在或读取失败时返回 ""
     */
    public static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after every chunk is collected, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("读取assets文件失败 --> " + fileName);
            return "";
        }
    }
}
