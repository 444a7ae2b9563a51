package com.selrelor.dayango.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 把下载的响应体写入文件
     *
     * @return 写入成功返回 true
     */
    public static boolean write2Disk(Response<ResponseBody> response, File file) {
        if (response == null || response.body() == null) {
            return false;
        }
        // mkdirs' result is ignored; a failure shows up as an IOException when the file is opened.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Both streams, the body stream included, are closed on success and on failure. A failed
        // write can leave a partial file.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("写入文件失败 --> " + file + " " + e);
            return false;
        }
    }

    public static boolean fileIsExists(String filePath) {
        // A null or empty path counts as not existing.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
