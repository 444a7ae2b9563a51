/*
 * Static helpers over an Android Context: the ANDROID_ID setting, the path of the app's private
 * files directory, and a copy of an asset into that directory.
 */
package cn.com.talvevo.android.ida.util.pki.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 设备与应用目录相关的工具方法。
 */
public class DeviceUtil {

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String genDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null setting becomes an empty string, so callers never get null.
		return id == null ? "" : id;
	}

	/**
	 * 应用私有文件目录
	 */
	public static String getFilePath(Context context) {
		return context.getFilesDir().getPath();
	}

	/**
	 * 把 assets 中的文件复制到应用私有文件目录，返回复制后的路径；文件不存在时返回null
	 */
	public static String copyFileFromAssets(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		// The copy keeps the asset's name under the files directory and overwrites any existing
		// file. A name with subdirectories needs them to exist already, otherwise the copy returns
		// null.
		File out = new File(context.getFilesDir(), fileName);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getAssets().open(fileName);
			os = new FileOutputStream(out);
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return out.getPath();
		} catch (IOException e) {
			// Any I/O error, including one after part of the data was written, returns null.
			return null;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
			}
		}
	}
}
