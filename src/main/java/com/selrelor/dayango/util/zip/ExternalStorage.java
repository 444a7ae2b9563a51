/*
 * Chooses a cache directory: the app's external cache when the platform reports one, otherwise
 * internal cache.
 */
package com.selrelor.dayango.util.zip;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录：优先外部存储的应用缓存目录，不可用时用内部缓存目录
 */
public class ExternalStorage {

    public static File getSDCacheDir(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Only a File object is built here. The directory or file named by name is not created.
        return new File(dir, name);
    }
}
