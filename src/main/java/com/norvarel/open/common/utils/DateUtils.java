package com.norvarel.open.common.utils;

import com.norvarel.qukan.basic.LocaleTimeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Calendar days from the day of start to the day of end, both "yyyy-MM-dd HH:mm:ss"; negative
     * when end is on an earlier day, 0 when either does not parse.
     */
    public static int getDaysBetween(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.getDefault());
        try {
            return (int) Math.round((dayStart(format.parse(end).getTime()) - dayStart(format.parse(start).getTime()))
                    / (24d * 60 * 60 * 1000));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * True while the day of the given time has not passed: it is today (or a later day).
     */
    public static boolean isNotAfterNow(long time) {
        return dayStart(time) >= dayStart(LocaleTimeManager.getInstance().getLocaleTimeOrNow());
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
