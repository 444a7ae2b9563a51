/*
 * Formats the current time or an epoch-millisecond value with the pattern and time zone held in
 * the caller's format.
 */
package com.component.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class DateUtils {

    public static String getNowString(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String millis2String(Long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }
}
