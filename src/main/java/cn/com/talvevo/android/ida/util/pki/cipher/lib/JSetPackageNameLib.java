/*
 * Creates per-app directories on marked storage volumes and hands the package name to a native
 * library. On devices above API 18, SetupEnv creates the app's Android/data directory on each
 * volume whose root holds IO.SYS. It then passes the package name, the so-module name and keyId to
 * the native SetPackageName and returns its code; both names are passed as bytes.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class JSetPackageNameLib {
	private static native int SetPackageName(byte[] packageName, byte[] soModule,int keyId);

	/**
	 * 在含有IO.SYS的存储卷上创建应用数据目录，并将包名和so模块名传给底层库
	 */
	public static int SetupEnv(Context ctx, String soModule, int keyId) {
		String packageName = ctx.getPackageName();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 创建应用自身的外部存储目录
			ctx.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager) ctx
						.getSystemService(Context.STORAGE_SERVICE);
				// Errors from this reflective volume lookup are only logged, so SetPackageName is
				// still called.
				Method getVolumePathsMethod = StorageManager.class.getMethod(
						"getVolumePaths", new Class[0]);
				String[] paths = (String[]) getVolumePathsMethod.invoke(sm,
						new Object[0]);
				for (int i = 0; i < paths.length; i++) {
					File fp = new File(paths[i] + "/IO.SYS");
					if (fp.exists()) {
						fp = new File(paths[i] + "/Android/data/" + packageName
								+ "/");
						if (!fp.exists()) {
							fp.mkdirs();
						}
					}
				}
			} catch (Exception e) {
				Log.e("JSetPackageNameLib", e.toString());
			}
		}
		// 将包名和so模块名传给底层库
		return SetPackageName(packageName.getBytes(), soModule.getBytes(),keyId);
	}
}
