package com.garverex.kewe.util;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Relative times ("5 minutes ago", "5m"), chat times and durations.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;
    private static final long YEAR = 365 * DAY;

    private static final long[] UNITS = {YEAR, WEEK, DAY, HOUR, MINUTE};
    private static final String[] UNIT_NAMES = {"year", "week", "day", "hour", "minute"};
    private static final String[] UNIT_LETTERS = {"y", "w", "d", "h", "m"};

    /**
     * "just now" under a minute, else the largest whole unit: "1 minute", "3 hours", "2 weeks".
     */
    public static String getTimeAgo(Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();
        for (int i = 0; i < UNITS.length; i++) {
            long count = elapsed / UNITS[i];
            if (count >= 1) {
                return count + " " + UNIT_NAMES[i] + (count == 1 ? "" : "s");
            }
        }
        return "just now";
    }

    /**
     * getTimeAgo with " ago" after it: "3 hours ago" ("just now" stays as it is).
     */
    public static String getTimeAgoWithPostfix(Date date) {
        String timeAgo = getTimeAgo(date);
        return System.currentTimeMillis() - date.getTime() < MINUTE ? timeAgo : timeAgo + " ago";
    }

    /**
     * "now" under a minute, else the largest whole unit as a letter: "5m", "3h", "2d", "1w".
     */
    public static String getShortTimeAgo(Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();
        for (int i = 0; i < UNITS.length; i++) {
            long count = elapsed / UNITS[i];
            if (count >= 1) {
                return count + UNIT_LETTERS[i];
            }
        }
        return "now";
    }

    /**
     * The chat list: the time for today, the weekday within the last week, else the date.
     */
    public static String formatChatContactTime(Date date) {
        if (isToday(date)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        if (System.currentTimeMillis() - date.getTime() < 6 * DAY) {
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
        }
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /**
     * The separator between chat messages: a bold day ("Today", "Yesterday" or the date) and the
     * time.
     */
    public static CharSequence formatChatTime(Date date) {
        String day;
        if (isToday(date)) {
            day = "Today";
        } else if (isToday(new Date(date.getTime() + DAY))) {
            day = "Yesterday";
        } else {
            day = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(day);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(' ').append(DateFormat.getTimeInstance(DateFormat.SHORT).format(date));
        return builder;
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /**
     * UTC ISO-8601 text as the API takes it, or null for no date.
     */
    public static String formatIsoDate(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
