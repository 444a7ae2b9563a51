/*
 * Issues and checks a one-time numeric code held in a single static field. Both methods
 * synchronize on the class, so a newer code replaces the older one and only the latest can pass.
 */
package cn.com.talvevo.pnxclient.util;

import java.security.SecureRandom;

/**
 * 本地验证码：生成数字验证码，并校验输入的是否为最近一次生成的那个。
 */
public class CodeUtil {

	private static String identifyCode = null;

	public static synchronized String createIdentifyCode(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each position is an independent digit from 0 to 9, so leading zeros are kept: length
			// 4 may give 0371.
			sb.append(random.nextInt(10));
		}
		identifyCode = sb.toString();
		return identifyCode;
	}

	//验证码只能使用一次
	public static synchronized boolean verifyIdentifyCode(String code) {
		boolean ok = identifyCode != null && identifyCode.equals(code);
		if (ok) {
			identifyCode = null;
		}
		return ok;
	}
}
