package com.selrelor.dayango.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。接口返回的时间可能是毫秒数字符串，也可能是 "yyyy-MM-dd HH:mm:ss" 一类的日期字符串，
 * 两种都可以传入；无法解析时返回空字符串。
 */
public class DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd"};

    /**
     * @return 毫秒数，无法解析时返回 -1
     */
    private static long toMillis(String time) {
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return -1;
        }
        String t = time.trim();
        if (t.matches("\\d{9,}")) {
            return Long.parseLong(t);
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(t).getTime();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return -1;
    }

    private static String format(String pattern, long millis) {
        return millis < 0 ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static String format(String pattern, String time) {
        return format(pattern, toMillis(time));
    }

    /**
     * 时长：1天2小时3分钟，不足一分钟为 0分钟
     */
    private static String formatDuration(long millis) {
        long minutes = Math.abs(millis) / 60000;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 计时：HH:mm:ss
     */
    private static String formatClock(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatTimes(String time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatTimes6(String time) {
        return format("MM月dd日 HH:mm", time);
    }

    public static String formatTimes7(String time) {
        return format("MM-dd HH:mm", time);
    }

    public static String formatTimes8(String time) {
        return format("MM月dd日", time);
    }

    public static String formatTimes9(String time) {
        return format("yyyy.MM.dd HH:mm", time);
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatOrderTime(String time) {
        return format("MM月dd日 HH:mm", time);
    }

    public static String formatOrderDate(String time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatOrderTitleTime(String time) {
        return format("yyyy年MM月dd日 HH:mm", time);
    }

    public static String formatImmediateOrderTime(String time) {
        return format("MM-dd HH:mm", time);
    }

    public static String formatInvoiceTime(String time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String formatCouponTime(String time) {
        return format("yyyy.MM.dd", time);
    }

    public static String formatDriveCouponTime(String time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * 推荐时段：08:00-10:00
     */
    public static String formatRecommendTime(String start, String end) {
        return format("HH:mm", start) + "-" + format("HH:mm", end);
    }

    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDirveSelectTime(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    public static String formatOrderCountTime10(long millis) {
        return format("MM月dd日 HH:mm", millis);
    }

    public static String formatAuthSelectDate(long millis) {
        return format("MM月dd日 E", millis);
    }

    public static String formatAuthSelectTime(long millis) {
        return format("HH:mm", millis);
    }

    public static String millisecondToDate(long millis, String pattern) {
        return format(pattern, millis);
    }

    public static long transferString2long(String time) {
        return toMillis(time);
    }

    /**
     * @param time "yyyy-MM-dd HH:mm"
     */
    public static long strToDate(String time) {
        return toMillis(time);
    }

    /**
     * @param time "yyyyMMdd"，例如证件上的日期
     * @return 毫秒数字符串
     */
    public static String strToDate2(String time) {
        return String.valueOf(toMillis(time));
    }

    /**
     * 证件有效期的截止日期
     *
     * @param startTime 起始日期 "yyyyMMdd"
     * @param term      有效期，如 "6年"
     * @return 截止日期 "yyyyMMdd"，无法解析时返回 term
     */
    public static String formatTermOfValidity(String startTime, String term) {
        long start = toMillis(startTime);
        String years = term == null ? "" : term.replaceAll("\\D", "");
        if (start < 0 || years.isEmpty()) {
            return term;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        cal.add(Calendar.YEAR, Integer.parseInt(years));
        return format("yyyyMMdd", cal.getTimeInMillis());
    }

    /**
     * 在 time（毫秒数字符串）上加 days 天
     *
     * @return 毫秒数字符串
     */
    public static String formatTomorrowDateTime(String time, int days) {
        return String.valueOf(toMillis(time) + days * 24L * 3600 * 1000);
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isThisYear(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR);
    }

    /**
     * 当前时间向后取整到 15 分钟，例如 10:07 -> 10:15，10:15 -> 10:30（不早于当前时间）
     */
    public static long getNearest15MinutesDateByCurrentDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int minute = cal.get(Calendar.MINUTE);
        cal.add(Calendar.MINUTE, 15 - minute % 15);
        return cal.getTimeInMillis();
    }

    /**
     * 默认取车时间：最近的 15 分钟整点；早于营业开始时间 openTimeStart（小时）时取当天营业开始时间
     */
    public static long getTravelTimeDate(int openTimeStart, boolean isAutoMatch, boolean isViolation) {
        long time = getNearest15MinutesDateByCurrentDate();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        if (cal.get(Calendar.HOUR_OF_DAY) < openTimeStart) {
            cal.set(Calendar.HOUR_OF_DAY, openTimeStart);
            cal.set(Calendar.MINUTE, 0);
        }
        return cal.getTimeInMillis();
    }

    /**
     * 两个时间之差：1天2小时3分钟
     */
    public static String getDatePoor(String endTime, String startTime) {
        long end = toMillis(endTime);
        long start = toMillis(startTime);
        if (end < 0 || start < 0) {
            return "";
        }
        return formatDuration(end - start);
    }

    public static String checkTimeInterval(String startTime, String endTime) {
        return getDatePoor(endTime, startTime);
    }

    public static String checkTimeIntervalImmediate(String startTime, String endTime) {
        return getDatePoor(endTime, startTime);
    }

    public static String formatOrderCountTime(long startTime, long endTime) {
        return formatDuration(endTime - startTime);
    }

    public static String formattRouteLineCountTime(long millis) {
        return formatDuration(millis);
    }

    public static String formatTravelOrderTime(long millis, boolean isBefore) {
        return formatDuration(millis);
    }

    public static String formatTravelOrderCountTime(long millis) {
        return formatClock(millis);
    }

    public static String formatOrderCountTime3(long millis) {
        return formatClock(millis);
    }

    public static String formatImmediateOrderCountTime(long millis) {
        return formatClock(millis);
    }

    public static String millisecondToHMS(long millis) {
        return formatClock(millis);
    }

    /**
     * @return {分, 秒}，各两位（取车倒计时的两格）
     */
    public static String[] formatOrderCountTime6(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return new String[]{String.format(Locale.CHINA, "%02d", seconds / 60), String.format(Locale.CHINA, "%02d", seconds % 60)};
    }

    public static long formatOrderCountSeconds(long millis) {
        return millis / 1000;
    }

    /**
     * 司机等候时间：mm:ss
     */
    public static String netCarCallCarTime(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @param payTime 支付截止时间
     * @return 是否已过支付截止时间
     */
    public static boolean NetcarPayTimeOut(String payTime) {
        long time = toMillis(payTime);
        return time > 0 && System.currentTimeMillis() > time;
    }
}
