/*
 * Thin wrappers over android.util.Log with the same parameters. String.valueOf turns a null
 * message into the text null before it is handed on.
 */
package cn.com.talvevo.pnxclient.log;

/**
 * 客户端日志：与 android.util.Log 同名同参，转交给它。
 */
public class Log {

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, String.valueOf(msg));
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}

	public static int w(String tag, String msg) {
		return android.util.Log.w(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
