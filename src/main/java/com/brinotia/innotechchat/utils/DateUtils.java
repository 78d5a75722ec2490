/*
 * Formats timestamps as text and checks whether at least five seconds have passed since a given
 * moment.
 */
package com.brinotia.innotechchat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具
 *
 */
public class DateUtils {

    /**
     * 时间戳按指定格式转换成字符串
     */
    public static String getDateToString(long timeStamp, String pattern) {
        Date d = new Date(timeStamp);
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(d);
    }

    /**
     * 是否大于5s
     */
    public static boolean moreThan5s(long nanoTime) {
        // The argument is divided by one million to get milliseconds and compared with the wall
        // clock, so it must be a nanosecond count on the same epoch as currentTimeMillis. For
        // example, 1,000,000,000,000 ns becomes 1,000,000 ms, and the result is true once the
        // current time reaches 1,005,000 ms.
        return (System.currentTimeMillis() - nanoTime / 1000 / 1000) >= 5 * 1000;
    }
}
