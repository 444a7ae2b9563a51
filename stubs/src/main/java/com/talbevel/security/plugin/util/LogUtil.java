/*
 * Stand-in for the mToken security plugin's log switch (SDK can't be had): setDebug turns its
 * android.util.Log output on or off.
 */
package com.talbevel.security.plugin.util;

public class LogUtil {

	private static boolean debug = false;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static boolean isDebug() {
		return debug;
	}
}
