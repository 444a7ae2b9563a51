/*
 * Prepares images for upload. One method shrinks a local image file to a JPEG whose longer side is
 * at most about 1280 pixels. The other turns a content Uri into a real File, either by resolving
 * its on-disk path or by copying its bytes into the cache directory. The two are independent, but
 * a path from getFilePath can be passed as srcPath to bitmapToString.
 */
package com.selrelor.dayango.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理：上传前压缩；content Uri 转为文件
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片缩小到长边不超过 1280 像素，以 JPEG（质量 80）写入 destPath
     *
     * @return 压缩后的文件；图片无法读取时返回原文件
     */
    public static File bitmapToString(String srcPath, String destPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height, so the sample size can be chosen
        // without allocating the full bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample size doubles until the longer side divided by it fits, because the decoder
        // uses power-of-two steps. For example, a 4000x3000 image gives 4000 > 1280 at 1, 2000 >
        // 1280 at 2, and 1000 at 4, so it is decoded at 1000x750. If the bounds can't be read,
        // outWidth and outHeight are -1, so the loop stops at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // A null bitmap means the file couldn't be decoded, so the untouched source file is handed
        // back for upload.
        if (bitmap == null) {
            return new File(srcPath);
        }
        File dest = new File(destPath);
        try (OutputStream out = new FileOutputStream(dest)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtil.e("图片压缩失败 --> " + e);
            return new File(srcPath);
        } finally {
            // The bitmap is recycled in finally, so its pixel memory is released on both the
            // success path and the write-failure path.
            bitmap.recycle();
        }
        return dest;
    }

    /**
     * content Uri 对应的文件：能查到路径时直接用，否则复制到缓存目录
     */
    public static File getFilePath(Activity activity, Uri uri) {
        // The first attempt asks the resolver for the MediaStore DATA column and uses that path
        // only if the file really exists. Any runtime error from the query is logged and falls
        // through to copying.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return new File(path);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("查询图片路径失败 --> " + e);
        }
        // The cache file name carries the current time in milliseconds, so each call normally
        // writes a new file instead of overwriting an earlier copy.
        File file = new File(activity.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e("读取图片失败 --> " + e);
        }
        return file;
    }
}
