package cn.com.talvevo.android.ida.util.pki.cipher.lib;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Passes the package and module names to a native method that is chosen by name at run time.
 */
public class KeyPermissionInvoke {

	/**
	 * methodName must name a static method declared on JSetPackageNameLib (private ones too, such as
	 * the native SetPackageName), with parameters (byte[], byte[], int) and an int result. The
	 * receiver is null, so an instance method fails.
	 */
	public static int auth(Context context, String keyso,String methodName, int keyId) throws Exception {
		String packageName = KeyPermissionInvoke.setupEnv(context);
		Class<?> threadClazz = Class
				.forName("cn.com.talvevo.android.ida.util.pki.cipher.lib.JSetPackageNameLib");
		Class<?> argTypes[] = new Class[] { byte[].class, byte[].class,
				int.class };
		Method method = threadClazz.getDeclaredMethod(methodName, argTypes);
		method.setAccessible(true);
		// 通过反射将包名和so模块名传给底层库
		int retCode = (Integer) method.invoke(null, packageName.getBytes(),
				keyso.getBytes(), keyId);
		return retCode;
	}

	/**
	 * 在含有IO.SYS的存储卷上创建应用数据目录，返回包名
	 */
	public static String setupEnv(Context ctx) throws Exception//   设置环境
	{
		String packageName = ctx.getPackageName();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {// Build类表示当前平台的版本
			// 创建应用自身的外部存储目录
			ctx.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager) ctx
						.getSystemService(Context.STORAGE_SERVICE);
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
				Log.e("KeyPermissionInvoke", e.toString());
				throw e;
			}
		}
		return packageName;
	} 
	 
}
