package com.norvarel.open.qbase.videoplayer.utils;

import java.util.Locale;

/**
 * Playback time labels: "mm:ss", or "HH:mm:ss" from one hour on.
 */
public class TimeFormatter {

    public static String format(long millis) {
        // A negative time shows as 00:00, and part seconds are dropped: 3,725,000 ms gives
        // "01:02:05".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII in every device language.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
