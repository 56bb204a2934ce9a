/*
 * Shifts timestamps by calendar months or years, computes the trial end and a picked day's local
 * end, and formats timestamps as text. Period arithmetic goes through a Calendar in the default
 * zone; pattern formats build a fresh SimpleDateFormat in the default locale on each call, so no
 * formatter is shared between calls.
 */
package app.media;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date arithmetic for subscription periods and the date texts shown in the app.
 */
public class DateFormatter {

    /**
     * Seven days in milliseconds, 604,800,000; PurchaseData uses the same value.
     */
    private static final long TRIAL_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static long add(long time, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar clamps the day to the target month's length, so January 31 plus one month gives
        // the last day of February.
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    public static long addOneMonth(long time) {
        return add(time, Calendar.MONTH, 1);
    }

    public static long addThreeMonths(long time) {
        return add(time, Calendar.MONTH, 3);
    }

    public static long addSixMonths(long time) {
        return add(time, Calendar.MONTH, 6);
    }

    public static long addOneYear(long time) {
        return add(time, Calendar.YEAR, 1);
    }

    /** End of the one-week free trial that starts when the parent is first seen. */
    public static long computeFreeUntil(long firstSeen) {
        // Adds fixed milliseconds rather than calendar days, so across a daylight-saving change
        // the local clock time moves by an hour.
        return firstSeen + TRIAL_MILLIS;
    }

    /** The last millisecond, local time, of the day a date picker gives as midnight UTC. */
    public static long endOfPickedDay(long utcMidnight) {
        // In UTC+3 the offset is 10,800,000, so midnight UTC plus 86,399,999 minus it lands on
        // 20:59:59.999 UTC, which is 23:59:59.999 local.
        return utcMidnight + DateUtils.DAY_IN_MILLIS - 1 - TimeZone.getDefault().getOffset(utcMidnight);
    }

    private static String pattern(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static String formatDate(long time) {
        return pattern("dd.MM.yyyy", time);
    }

    /** time relative to now, e.g. "in 5 days". */
    public static String formatDate(long time, long now) {
        // DAY_IN_MILLIS is the minimum resolution, so spans are given in whole days rather than
        // hours or minutes.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.DAY_IN_MILLIS).toString();
    }

    public static String formatTime(long time) {
        return pattern("dd.MM.yyyy HH:mm", time);
    }

    public static String format(long time) {
        // Zero-padded year-month-day, so these strings sort in date order.
        return pattern("yyyy-MM-dd", time);
    }

    public static String formatYear(long time) {
        return pattern("yyyy", time);
    }

    public static String formatMonth(long time) {
        return pattern("MMMM", time);
    }

    public static int getWeekNumber(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // The week number follows the default locale's first day of week and its minimal days in
        // the first week.
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }
}
