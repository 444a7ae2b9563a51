/*
 * Prepares the native environment by loading the named library, then, on Android 4.4 and later,
 * creating the app data folder on each storage volume that holds an IO.SYS file. It then hands the
 * package name to native code. The library must load before setParameter is called, since that
 * method is native.
 */
package com.talbevel.mtoken;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 
 *         配置工作环境：加载so库，在含有IO.SYS的存储卷上创建应用数据目录，并将当前包名传给本地库。
 * 
 */
public class mTokenTFSettings {
	// 包名参数的键
	private final static String KEY_PACKAGE = "PackageName";;


	/**
	 * 
	 * @param context
	 *            activity
	 * @param soModule
	 *            要加载的so库名
	 */
	public static void SetupEnv(Context context, String soModule) {
		String packageName = context.getPackageName();

		// 配置启动服务程序的so
		System.loadLibrary(soModule);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 让系统创建应用的外部文件目录
			context.getExternalFilesDir(null);
			try {
				StorageManager mStorageManager = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				// getVolumePaths is a hidden method reached by reflection; if it is absent or
				// returns null, the catch below skips the folder step but setParameter still runs.
				Method getVolumePaths = mStorageManager.getClass().getMethod(
						"getVolumePaths");
				String[] paths = (String[]) getVolumePaths.invoke(
						mStorageManager, (Object[]) null);
				for (int i = 0; i < paths.length; i++) {
					File file1 = new File(paths[i] + "/IO.SYS");
					if (file1.exists()) {
						File filetmp = new File(paths[i] + "/Android/data/"
								+ packageName + "/");
						if (!filetmp.exists()) {
							filetmp.mkdirs();
						}
					}
				}
			} catch (Exception ee) {
				// ignore
			}
		}
		setParameter(KEY_PACKAGE, packageName);
	}

	private native static int setParameter(String key, String value);

}
