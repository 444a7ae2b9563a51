/*
 * Returns the app's package name. On devices above API 18 it first creates the app's Android/data
 * directory on each storage volume whose root holds IO.SYS.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class MctkPackageManage {

	/**
	 * 在含有IO.SYS的存储卷上创建应用数据目录，返回包名
	 * @param context
	 * @throws Exception 
	 */
	public static String getPackageName(Context context) throws Exception {
		String packageName = context.getPackageName();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 创建应用自身的外部存储目录
			context.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager) context
						.getSystemService(Context.STORAGE_SERVICE);
				Method getVolumePathsMethod = StorageManager.class.getMethod(
						"getVolumePaths", new Class[0]);
				String[] paths = (String[]) getVolumePathsMethod.invoke(sm,new Object[0]);
				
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
				Log.e("PackageManage", e.getMessage());
				throw e;
			}
		}
		return packageName;
	}
	
}
