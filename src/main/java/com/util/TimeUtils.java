package com.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar tests and labels for message times (milliseconds, local time zone). Chat messages carry
 * their time in nanoseconds: toMillis converts.
 */
public class TimeUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long toMillis(long nanos) {
        // Truncates: 1_999_999 ns gives 1 ms.
        return nanos / 1000000L;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /**
     * Whole days from the day of millis to today: 0 today, 1 yesterday.
     */
    private static long daysAgo(long millis) {
        Calendar day = calendar(millis);
        Calendar today = Calendar.getInstance();
        for (Calendar c : new Calendar[]{day, today}) {
            // HOUR_OF_DAY rather than the 12-hour HOUR, so both reach midnight.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounded because a day across a daylight-saving change lasts 23 or 25 hours. A future
        // time gives a negative count.
        return Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }

    public static boolean isToday(long millis) {
        return daysAgo(millis) == 0;
    }

    public static boolean isYesterday(long millis) {
        return daysAgo(millis) == 1;
    }

    /**
     * In the current week (weeks start on Monday), today included.
     */
    public static boolean isThisWeek(long millis) {
        Calendar now = Calendar.getInstance();
        long days = daysAgo(millis);
        int nowIndex = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday 0 … Sunday 6
        // On a Wednesday nowIndex is 2, so Monday through today count. Future times, with negative
        // days, do not.
        return days >= 0 && days <= nowIndex;
    }

    public static boolean isThisYear(long millis) {
        return calendar(millis).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /** "HH:mm" */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** The day of the week, e.g. "周三". */
    public static String formatDayOfWeek(long millis) {
        // DAY_OF_WEEK starts at 1 for Sunday, the first entry.
        return WEEK_DAYS[calendar(millis).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "MM-dd" */
    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    /** "yyyy-MM-dd" */
    public static String formatFullDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    static String format(String pattern, long millis) {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe. It uses the
        // default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
