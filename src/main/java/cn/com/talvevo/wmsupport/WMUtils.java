/*
 * Groups stateless helpers: a check for the marker file in the app's files directory, a whole-day
 * difference between two dates, and an eight-character random id.
 */
package cn.com.talvevo.wmsupport;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * 证书支持库的工具方法。
 */
public class WMUtils {

	private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	/**
	 * 是否已经初始化过（initInstance 已把 wmca.ini 复制到应用目录）
	 */
	public static boolean isInited(Context context) {
		return context != null && new File(context.getFilesDir(), "wmca.ini").exists();
	}

	/**
	 * 两个日期相差的天数（date2 - date1）
	 */
	public static int differentDaysByMillisecond(Date date1, Date date2) {
		// Integer division truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
		return (int) ((date2.getTime() - date1.getTime()) / (1000L * 3600 * 24));
	}

	/**
	 * 8位短UUID
	 */
	public static String generateShortUuid() {
		String uuid = UUID.randomUUID().toString().replace("-", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			// Four hex digits give 0 to 65535, reduced modulo 62: 00ff is 255, 255 % 62 is 7, so
			// h.
			int x = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
			sb.append(CHARS[x % CHARS.length]);
		}
		return sb.toString();
	}
}
