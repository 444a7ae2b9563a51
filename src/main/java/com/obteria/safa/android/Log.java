/*
 * Package-private wrappers that pass tag and message straight to android.util.Log and return its
 * stack-trace text.
 */
package com.obteria.safa.android;

/**
 * SDK日志，转给 android.util.Log
 */
class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static String getStackTraceString(Throwable tr) {
		return android.util.Log.getStackTraceString(tr);
	}
}
