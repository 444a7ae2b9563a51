/*
 * Prepares storage for a native SD-card library and then initialises it. SetupEnv loads the
 * GASDCard library. On devices above API 18 it creates the app's Android/data directory on each
 * storage volume whose root holds IO.SYS. It then passes a library path and the package name to
 * the native SDSCInit.
 */
package SDCard.android;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 底层加密存储SDCARD访问权限库对象
 */
public class SDSCObj {
	private static final String KEY_PACKAGE = "PackageName";

	public static void SetupEnv(Context context) {
		System.out.println("=============SDSCObj.SetupEnv===============");
		String packageName = context.getPackageName();
		// The library has to be loaded before SDSCInit is called at the end, because JNI binds
		// that native method from it.
		System.loadLibrary("GASDCard");
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 创建应用自身的外部存储目录
			context.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				// getVolumePaths is reached by reflection, and any failure in this block is only
				// logged, so SDSCInit still runs.
				Method getVolumePathsMethod = StorageManager.class.getMethod(
						"getVolumePaths", new Class[0]);
				String[] paths = (String[]) getVolumePathsMethod.invoke(sm,
						new Object[0]);
				// 在含有IO.SYS的存储卷上创建应用数据目录
				for (int i = 0; i < paths.length; i++) {
					File fp = new File(paths[i] + "/IO.SYS");
					if (fp.exists()) {
						fp = new File(paths[i] + "/Android/data/"
								+ packageName + "/");
						if (!fp.exists()) {
							fp.mkdirs();
						}
					}
				}
			} catch (Exception e) {
				Log.e(SDSCObj.class.getSimpleName(), e.getMessage());
				e.printStackTrace();
			}
		}
		String soPath = "/data/data/" + packageName + "/lib/GASDCard.so";
		System.out.println("soPath====>" + soPath);
		System.out
				.println("=====================SDSCInit start ================");
		SDSCObj.SDSCInit(soPath, packageName);
		System.out.println("=====================SDSCInit end ================");
	}

	public static native long SDSCInit(String lpszFixToken, String lpszID);
}
