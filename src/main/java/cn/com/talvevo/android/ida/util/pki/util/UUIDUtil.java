package cn.com.talvevo.android.ida.util.pki.util;

import java.util.UUID;

/**
 * 32位无分隔符的UUID
 */
public class UUIDUtil {

	/**
	 * Random UUID string with its four hyphens removed, leaving 32 hex characters.
	 */
	public static String uuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
