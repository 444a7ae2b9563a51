/*
 * Stand-in for PictureSelector 2.2 (com.luck.picture.lib): the selector's cache folder, where it
 * keeps the copies of chosen pictures and the cropped ones.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "PictureSelector");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the files the selector left in its cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
