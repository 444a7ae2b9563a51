/*
 * Builds paths under the app's directory on shared external storage, <external
 * root>/Android/data/<package>/files. The methods return null when the context is null or storage
 * is not mounted. Every method is static synchronized, so all calls lock on the class.
 */
package cn.com.talvevo.pnxclient.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class StorageUtil {
  private static String TAG = StorageUtil.class.getSimpleName();
  
  public static final String DIR_ANDROID = "Android";
  private static final String DIR_DATA = "data";
  private static final String DIR_FILES = "files";
  
  public static synchronized File getExternalStorageAppFilesFile(Context context, String fileName) {
    if(context == null) {
      return null;
    }
    if(fileName == null) {
      return null;
    }
    
    String StorageState = Environment.getExternalStorageState();
    if(StorageState.equals(Environment.MEDIA_MOUNTED)) {
      // The directory is not created here, so the caller must create it before writing to the
      // file.
      File dirs = buildExternalStorageAppFilesDirs(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName());
      return new File(dirs, fileName);
    }
    
    return null;
  }

  public static synchronized File getExternalStorageAppFilesFile(Context context) {
    if(context == null) {
      return null;
    }
    
    String StorageState = Environment.getExternalStorageState();
    if(StorageState.equals(Environment.MEDIA_MOUNTED)) {
      File dirs = buildExternalStorageAppFilesDirs(Environment.getExternalStorageDirectory().getAbsolutePath(), context.getPackageName());
      if(dirs != null) {
        Log.e(TAG, "dirs_absolutepath:" + dirs.getAbsolutePath() + ",exists:" + dirs.exists());
        // The directory is created only if it is missing, and dirs is returned whichever way
        // mkdirs turns out.
        if(!dirs.exists()) {
          Log.e(TAG, "dirs_absolutepath:" + dirs.getAbsolutePath() + ",create success");
          dirs.mkdirs();
        }
        return dirs;
      }
    }
    
    return null;
  }

  public static synchronized File buildExternalStorageAppFilesDirs(String externalStoragePath, String packageName) {
    // For root "/storage/emulated/0" and package "com.example.app", this gives
    // "/storage/emulated/0/Android/data/com.example.app/files".
    return buildPath(externalStoragePath, DIR_ANDROID, DIR_DATA, packageName, DIR_FILES);
  }

  public static synchronized File buildPath(String base, String... segments) {
    // With no segments, the File for base is returned unchanged, and each segment is nested under
    // the one before it.
    File cur = new File(base);
    for(String segment : segments) {
      cur = new File(cur, segment);
    }
    return cur;
  }
}
