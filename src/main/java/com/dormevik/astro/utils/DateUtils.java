package com.dormevik.astro.utils;

import java.util.Locale;

/**
 * Date and duration texts.
 */
public class DateUtils {

    /**
     * Formats a duration in milliseconds as HH:mm:ss, e.g. 9000 as "00:00:09".
     */
    public static String getFormatHMS(long millis) {
        // Negative durations show as 00:00:00. Hours do not wrap, so 90,000,000 ms gives
        // "25:00:00".
        long s = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
