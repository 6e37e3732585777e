/*
 * Parses, shifts and formats course-period dates and play times. Each call builds a fresh
 * SimpleDateFormat, because that class is not thread-safe and no instance is shared.
 */
package com.mj.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates of the user's course time (com.mj.payment.util.DateUtils calls point here). */
public class DateUtil {
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; throws on anything else. */
    public static Date parseDate(String text) throws ParseException {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            // A date-only text fails the full pattern and lands here, where it is read as midnight
            // of that day.
            return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
        }
    }

    /** Calendar days from start to end (negative when end is earlier). */
    public static int daysBetween(Date start, Date end) {
        // Both ends are cut to midnight first, so time of day is ignored: 23:59 on one day to
        // 00:01 on the next counts as 1.
        long startDay = startOfDay(start).getTimeInMillis();
        long endDay = startOfDay(end).getTimeInMillis();
        // Rounding instead of truncating absorbs days of 23 or 25 hours across a daylight-saving
        // change: 23h / 24h = 0.958, which rounds to 1.
        return (int) Math.round((endDay - startDay) / (24 * 60 * 60 * 1000d));
    }

    public static Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries over into the month and year, and a negative count goes back in
        // time.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** The date days after date, formatted with pattern. */
    public static String formatAfterDays(Date date, int days, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(addDays(date, days));
    }

    /** A play time in milliseconds as "HH:mm:ss" (hours may pass 24). */
    public static String formatDuration(int millis) {
        // Negative input is clamped to 0. For example, 3725000 ms is 3725 s, which formats as
        // 01:02:05.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
