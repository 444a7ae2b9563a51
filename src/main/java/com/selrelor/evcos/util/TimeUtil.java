/*
 * Tests whether the device's local time of day falls inside a daily window given as "HH:mm"
 * strings, by comparing minutes since midnight.
 */
package com.selrelor.evcos.util;

import java.util.Calendar;

/**
 * 时段判断
 */
public class TimeUtil {

    /**
     * 当前时间是否在 [begin, end) 时段内; 时间为 "HH:mm", end 为 "24:00" 表示当天结束,
     * end 早于 begin 表示跨过零点的时段
     */
    public static boolean isBelongEqualBegin(String begin, String end) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = toMinutes(begin);
        int to = toMinutes(end);
        // Example: 22:00 to 06:00 gives from 1320 > to 360, so 23:30 (1410) and 05:00 (300) count
        // as inside. Equal begin and end give an empty window.
        if (from <= to) {
            return current >= from && current < to;
        }
        return current >= from || current < to;
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
