/*
 * Writes debug logs under one fixed tag and turns an exception's stack trace into a string.
 */
package cn.com.talvevo.wmsupport;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 证书支持库的日志。
 */
public class LogUtils {

	private static final String TAG = "WMSupport";

	public static void log(String msg) {
		// String.valueOf turns a null message into the text null.
		Log.d(TAG, String.valueOf(msg));
	}

	//异常的堆栈信息
	public static String getExceptionInfo(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
