/*
 * Each call builds a fresh SimpleDateFormat and Calendar, so the methods share no state. Calendar
 * uses the default time zone and locale, while formatting always uses "yyyy-MM-dd" in Locale.US.
 */
package com.rennotec.goldeasy.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day arithmetic on "yyyy-MM-dd" dates for the statistics pages. Weeks run Sunday to Saturday.
 */
public class DateUtils {

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe and keeps state
     * while parsing.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String addDays(Date date, int days) {
        Calendar calendar = calendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format().format(calendar.getTime());
    }

    public static String addDays(String date, int days) {
        // The ParsePosition form of parse does not throw ParseException; it returns null when the
        // text does not parse.
        return addDays(format().parse(date, new ParsePosition(0)), days);
    }

    public static Date addWeeks(Date date, int weeks) {
        Calendar calendar = calendar(date);
        // Weeks are added as days: 1 gives the same weekday seven days later, and -1 gives it
        // seven days earlier.
        calendar.add(Calendar.DAY_OF_MONTH, weeks * 7);
        return calendar.getTime();
    }

    /** The 7 days of the date's week, Sunday first. */
    public static List<String> getWeekDates(Date date) {
        Calendar calendar = calendar(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this steps back to that week's
        // Sunday; a Wednesday (4) moves back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            dates.add(format().format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** The same day of month that many months on (or the month's last day). */
    public static String addMonths(Date date, int months) {
        Calendar calendar = calendar(date);
        // Calendar.add clamps to the end of the month: January 31 plus one month gives February
        // 28, or 29 in a leap year.
        calendar.add(Calendar.MONTH, months);
        return format().format(calendar.getTime());
    }

    public static int daysBetween(String from, String to) throws ParseException {
        long millis = format().parse(to).getTime() - format().parse(from).getTime();
        // Rounding, rather than cutting off, absorbs a 23- or 25-hour day across a daylight-saving
        // change: two days less one hour still gives 2.
        return (int) Math.round(millis / (24 * 3600 * 1000.0));
    }
}
