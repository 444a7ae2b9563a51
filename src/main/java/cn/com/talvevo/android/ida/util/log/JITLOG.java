/*
 * Debug logging behind the static isLog switch. With no args the message is logged without
 * MessageFormat, so any quotes and braces in it stay literal.
 */
package cn.com.talvevo.android.ida.util.log;

import android.util.Log;

import java.text.MessageFormat;

/**
 * 工具包日志：isLog 打开时输出，消息中的 {0}、{1} 等换成其后的参数。
 */
public class JITLOG {

	public static boolean isLog = false;

	public static void LOG(String msg, Object... args) {
		if (!isLog) {
			return;
		}
		Log.d("JITLOG", args.length == 0 ? String.valueOf(msg) : MessageFormat.format(msg, args));
	}
}
