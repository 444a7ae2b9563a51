/*
 * Turns raw metres and seconds into short display strings with Chinese unit suffixes.
 */
package com.selrelor.netcar.util;

import java.text.DecimalFormat;

public class NetcarUtil {

	/**
	 * 格式化距离
	 * @param dist   单位（米）
	 */
	public static String formatDistance(float dist){
		String distStr;
		// From 100 m up, the value is shown in kilometres with one decimal: 2340 becomes "2.3公里".
		if (dist >= 100) {
			float dst = dist / 1000;
			DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
			distStr = df.format(dst) + "公里";
		} else {
			// Below 100 m the value is truncated to whole metres, with anything under 1 raised to
			// 1: 0.4 becomes "1米" and 57.8 becomes "57米".
			if (dist < 1) {
				dist = 1;
			}
			distStr = (int) dist + "米";
		}
		return distStr;
	}

	/**
	 * 格式化时间
	 * @param time 秒数
	 */
	public static String formatTime(long time){
		// Integer division drops leftover seconds: 119 becomes "1分钟" and 59 becomes "0分钟".
		String str =time/60+"分钟";
		return str;
	}
}
