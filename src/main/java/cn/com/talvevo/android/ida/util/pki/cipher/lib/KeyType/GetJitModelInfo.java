/*
 * Gathers four values and returns them as a list in a fixed order: model library path, package
 * name, app file path and device id. Before that, on devices above API 18, it creates the app's
 * Android/data directory on each volume whose root holds IO.SYS. The model path comes from
 * PKIConstant. If that is empty, the file named in the ini file's JITMODEL section is copied out
 * of the assets and its path is stored back into PKIConstant.
 */
package cn.com.talvevo.android.ida.util.pki.cipher.lib.KeyType;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.talvevo.android.ida.util.ini.InIReader;
import cn.com.talvevo.android.ida.util.ini.PKIConstant;
import cn.com.talvevo.android.ida.util.pki.util.DeviceUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GetJitModelInfo {
	public static List<String> get(Context context) {
		List<String> modelList = new ArrayList<String>();
		// packagename
		String packageName = context.getPackageName();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 创建应用自身的外部存储目录
			context.getExternalFilesDir(null);
			try {
				StorageManager sm = (StorageManager) context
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
				Log.e("JitSkfPkgNameLib", e.toString());
			}
		}
		// imeinum
		String imeiNum = DeviceUtil.genDeviceId(context);
		// appfilePath
		String appFilePath;
		// jitmodelPath
		String modelPath = PKIConstant.getJitModelPath();
		// Only an empty stored path triggers the copy, so later calls reuse the stored path as
		// long as the copy returned a non-empty one.
		if (TextUtils.isEmpty(modelPath)) {
			System.out.println(".....JitModelPath is empty use new path");
			InIReader iniReader = new InIReader(context.getResources());
			String DllFileName = iniReader.get("JITMODEL", "SoFile");
			modelPath = DeviceUtil.copyFileFromAssets(context, DllFileName);
			PKIConstant.setJitModelPath(modelPath);
		}
		// apppath
		if (!TextUtils.isEmpty(PKIConstant.getJitModelAppPath())) {
			appFilePath = PKIConstant.getJitModelAppPath();
		} else {
			appFilePath = DeviceUtil.getFilePath(context);
		}

		System.out.println("modelPath:" + modelPath);
		System.out.println("packageName:" + packageName);
		System.out.println("appFilePath:" + appFilePath);
		modelList.add(modelPath);
		modelList.add(packageName);
		modelList.add(appFilePath);
		modelList.add(imeiNum);
				
		return modelList;
	}

}
