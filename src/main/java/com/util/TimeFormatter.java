package com.util;

/**
 * The time label of a chat message, from its time in nanoseconds: "HH:mm" today, "昨天 HH:mm"
 * yesterday, "MM-dd HH:mm" this year, "yyyy-MM-dd HH:mm" before.
 */
public class TimeFormatter {

    public static String formatTime(long nanos) {
        long millis = TimeUtils.toMillis(nanos);
        // Tested in this order, so yesterday in the previous year still reads "昨天"; 15:30
        // yesterday gives "昨天 15:30".
        if (TimeUtils.isToday(millis)) {
            return TimeUtils.formatTime(millis);
        } else if (TimeUtils.isYesterday(millis)) {
            return "昨天 " + TimeUtils.formatTime(millis);
        } else if (TimeUtils.isThisYear(millis)) {
            return TimeUtils.format("MM-dd HH:mm", millis);
        }
        return TimeUtils.format("yyyy-MM-dd HH:mm", millis);
    }
}
