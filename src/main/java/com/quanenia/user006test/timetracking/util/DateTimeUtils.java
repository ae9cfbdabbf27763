package com.quanenia.user006test.timetracking.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time helpers. The server sends and receives "yyyy-MM-dd'T'HH:mm:ss" in UTC without a
 * zone; the app keeps the same pattern in local time. Users see dates as "dd.MM.yyyy". A string
 * that cannot be parsed gives "" or 0.
 */
public class DateTimeUtils {

    private static final String MACHINE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String USER_FORMAT = "dd.MM.yyyy";
    private static final String DISPLAY_FORMAT = "dd.MM.yyyy HH:mm";

    /**
     * A new formatter is made on every call because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat format(String pattern, boolean utc) {
        // Locale.US keeps digits and pattern letters the same on every device locale.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without utc the formatter uses the device's default time zone.
        if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static Date parse(String date, String pattern, boolean utc) {
        if (date == null) return null;
        try {
            // Parsing stops where the pattern ends, so trailing text after the seconds is ignored.
            return format(pattern, utc).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The current time; the single source of "now" for the session timers.
     */
    public static Date getTrueTime() {
        return new Date();
    }

    /**
     * Now as local "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static String getTime() {
        return format(MACHINE_FORMAT, false).format(getTrueTime());
    }

    public static long stringToMillis(String localTime) {
        Date date = parse(localTime, MACHINE_FORMAT, false);
        return date == null ? 0 : date.getTime();
    }

    public static String fromMillisToString(long millis) {
        return format(MACHINE_FORMAT, false).format(new Date(millis));
    }

    public static long getMillisStartOfDay() {
        return startOfDay(getTrueTime().getTime()).getTimeInMillis();
    }

    private static Calendar startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Local midnight of today, as UTC server time.
     */
    public static String getStartOfDay() {
        return convertToUtc(new Date(getMillisStartOfDay()));
    }

    /**
     * Local midnight of this week's Monday, as UTC server time.
     */
    public static String getStartOfWeek() {
        Calendar calendar = startOfDay(getTrueTime().getTime());
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. So Monday gives (2+5)%7 = 0, Saturday
        // 5, and Sunday 6.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -daysFromMonday);
        return convertToUtc(calendar.getTime());
    }

    /**
     * UTC server time to local time: with machineFormat true as "yyyy-MM-dd'T'HH:mm:ss", otherwise
     * for display as "dd.MM.yyyy HH:mm".
     */
    public static String utcToLocalTime(String utcTime, boolean machineFormat) {
        Date date = parse(utcTime, MACHINE_FORMAT, true);
        if (date == null) return "";
        return format(machineFormat ? MACHINE_FORMAT : DISPLAY_FORMAT, false).format(date);
    }

    public static long utcToMilliseconds(String utcTime) {
        Date date = parse(utcTime, MACHINE_FORMAT, true);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Local "yyyy-MM-dd'T'HH:mm:ss" to UTC server time.
     */
    public static String convertToUtc(String localTime) {
        Date date = parse(localTime, MACHINE_FORMAT, false);
        return date == null ? "" : convertToUtc(date);
    }

    public static String convertToUtc(Date date) {
        return format(MACHINE_FORMAT, true).format(date);
    }

    /**
     * UTC server time to the user's local date "dd.MM.yyyy".
     */
    public static String serverToUserFormat(String utcTime) {
        Date date = parse(utcTime, MACHINE_FORMAT, true);
        return date == null ? "" : format(USER_FORMAT, false).format(date);
    }

    /**
     * A picked date "d.M.yyyy" to local "yyyy-MM-dd'T'00:00:00" (no zone change).
     */
    public static String userToServerFormat(String userDate) {
        // Parsing is lenient, so "31.2.2025" rolls over into March instead of failing.
        Date date = parse(userDate, "d.M.yyyy", false);
        return date == null ? "" : format(MACHINE_FORMAT, false).format(date);
    }

    /**
     * A picked date "d.M.yyyy" as a calendar at local midnight.
     */
    public static Calendar stringToDate(String userDate) {
        Calendar calendar = Calendar.getInstance();
        Date date = parse(userDate, "d.M.yyyy", false);
        // An unreadable date leaves the calendar at the current time, not at midnight.
        if (date != null) calendar.setTime(date);
        return calendar;
    }

    /**
     * UTC server time to local "HH:mm"; null gives "".
     */
    public static String utcToHour(String utcTime) {
        Date date = parse(utcTime, MACHINE_FORMAT, true);
        return date == null ? "" : format("HH:mm", false).format(date);
    }

    /**
     * A duration "HH:mm:ss" shortened to "HH:mm".
     */
    public static String hourLongToHourShort(String duration) {
        int last = duration.lastIndexOf(':');
        // "08:30:15" gives "08:30". A text with one colon or none is returned unchanged.
        return last > duration.indexOf(':') ? duration.substring(0, last) : duration;
    }

    /**
     * A duration "HH:mm:ss" (hours may pass 24) in milliseconds; null gives 0.
     */
    public static long convertToMilli(String duration) {
        if (duration == null) return 0;
        long seconds = 0;
        for (String part : duration.split(":")) {
            // The parts are folded in base 60, so "25:30:00" gives 91800 s, while "1:30" gives
            // only 90 s. A part that is not a number throws NumberFormatException.
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }

    /**
     * Seconds as "HH:mm", e.g. 55800 gives "15:30".
     */
    public static String convertSecondsToHMm(long seconds) {
        // Hours do not wrap at 24, so 90000 gives "25:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    /**
     * Working days (Monday to Friday) from the local day of a UTC start to today: positive once
     * started, 0 for today, negative while the start is ahead.
     */
    public static int countWorkingDate(String utcStart) {
        // An unreadable start gives 0 ms, so the count runs from the epoch.
        Calendar day = startOfDay(utcToMilliseconds(utcStart));
        Calendar today = startOfDay(getTrueTime().getTime());
        // On the same day, direction is -1 and the loop never runs, so the result is 0.
        int direction = day.before(today) ? 1 : -1;
        Calendar from = direction > 0 ? day : today;
        Calendar to = direction > 0 ? today : day;
        int count = 0;
        // The start day itself is not counted. From Friday to Monday, only Monday counts, giving
        // 1.
        from.add(Calendar.DATE, 1);
        while (!from.after(to)) {
            int weekDay = from.get(Calendar.DAY_OF_WEEK);
            if (weekDay != Calendar.SATURDAY && weekDay != Calendar.SUNDAY) count++;
            from.add(Calendar.DATE, 1);
        }
        return count * direction;
    }

    /**
     * True while the UTC end date is today or later.
     */
    public static boolean isNotOver(String utcEndDate) {
        // An unreadable end date gives 0, so the result is false.
        return utcToMilliseconds(utcEndDate) >= getMillisStartOfDay();
    }

    /**
     * True when the local time lies before today, so a new day has begun since.
     */
    public static boolean isNewDay(String localTime) {
        // An unreadable local time gives 0, so the result is true.
        return stringToMillis(localTime) < getMillisStartOfDay();
    }

    public static String getNameForFile() {
        return "TimeTrack_" + getCurrentDateTimeString("yyyyMMdd_HHmmss");
    }

    public static String getCurrentDateTimeString() {
        return getCurrentDateTimeString(MACHINE_FORMAT);
    }

    public static String getCurrentDateTimeString(String pattern) {
        return format(pattern, false).format(getTrueTime());
    }

    /**
     * True when the access token's ValidTo (UTC, stored at login or refresh) is missing, unreadable
     * or not after now.
     */
    public static boolean isTokenExpired(Context context) {
        return utcToMilliseconds(SharedPref.getValidTo(context)) <= getTrueTime().getTime();
    }
}
